package app.hunter.com.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Each AdapterItem inflates its own view and reports its own view type, so this adapter has no
 * per-type logic.
 */
public class ItemListAdapter extends ArrayAdapter<AdapterItem>{
	private ArrayList<AdapterItem> items;
	private LayoutInflater inflater;
	public ItemListAdapter(FragmentActivity activity,
			ArrayList<AdapterItem> adapterItems) {
		super(activity, 0, adapterItems);
		items = adapterItems;
		inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public int getViewTypeCount() {
		// Each item's getViewType must return the ordinal of one of these constants, or list view
		// recycling breaks.
		return ViewType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).getViewType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return items.get(position).inflateView(inflater, convertView);
	}
	
	/**
	 * All the arguments are ignored; any change just redraws the whole list.
	 */
	public void onRangeChanged(long rangeStart, long rangeEnd, String size) {
		notifyDataSetChanged();
	}

	public void onKeyChanged(String key) {
		notifyDataSetChanged();
	}
	
	/**
	 * The View types supported by {@link ItemListAdapter}.
	 * <p/>
	 * The order of the enum values is important since the value returned by
	 * {@link ViewType#ordinal()} is taken literally.
	 */
	public static enum ViewType{
		LIST_NORMAL_ITEM, LIST_FB_NATIVE_AD, LIST_MOPUB, LIST_HEYZAP
	}
}
