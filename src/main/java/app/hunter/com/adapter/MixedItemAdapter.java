/*
 * ArrayAdapter whose rows each supply their own view type and view, so one list can mix kinds of
 * row. It also offers a way to flag the last search row as the end of the list.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.hunter.com.model.SearchItem;

import java.util.List;

/**
 * The ArrayAdapter for a ListView that can display rows of different types. Each row
 * builds its own view.
 */
public class MixedItemAdapter extends ArrayAdapter<ListRow> {

	public enum ViewType {
		LIST_ITEM, HEADER_ITEM, UPDATE_NATIVE_ADS
	}

	public boolean hasMore = false;
	private List<ListRow> items;

	private LayoutInflater inflater;

	public MixedItemAdapter(Context context, List<ListRow> items) {
		super(context, 0, items);
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Does nothing on an empty list or when the last row is not a SearchItem; otherwise it marks
	 * that row and refreshes the list.
	 */
	public void markLastItemAsFull() {
		if (items.size() > 0 && items.get(items.size() - 1) instanceof SearchItem) {
			((SearchItem) items.get(items.size() - 1)).isFullList = true;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getViewTypeCount() {
		// Each row's getViewType must return a value from 0 to 2, one per ViewType constant.
		return ViewType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).getViewType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return items.get(position).getView(inflater, convertView);
	}
}
