/*
 * Lists mixed rows by handing each position to its AdapterItem2, which supplies both the view type
 * and the view. RowType ordinals serve as the view type ids, so the list recycles a row only into
 * an item of the same kind.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.hunter.com.listeners.ProgressListener;

import java.util.ArrayList;

public class CollectionRowAdapter extends ArrayAdapter<AdapterItem2> implements ProgressListener 
{
	private ArrayList<AdapterItem2> items;

	private LayoutInflater inflater;

	public CollectionRowAdapter(Context context,
			ArrayList<AdapterItem2> items) {
		super(context, 0, items);
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces only this field; the list passed to the ArrayAdapter superclass stays the original,
	 * so getCount reads items instead.
	 */
	public void setItems(ArrayList<AdapterItem2> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getViewTypeCount() {
		// Three types, so every item's getViewType must return an ordinal below this count.
		return RowType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).getViewType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return items.get(position).getView(inflater, convertView);
	}

	public enum RowType {
		COLLECTION_NORMAL_TYPE,
		COLLECTION_FB_NATIVE_ADS,
		COLLECTION_MP_NATIVE_ADS;
	}

	@Override
	public void onProgressUpdated(long progress, long total, String pkgName) {
		notifyDataSetChanged();
	}

	@Override
	public void onMessageReceived(String msg) {
		notifyDataSetChanged();
	}

}
