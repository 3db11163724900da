/*
 * Backs a list of mixed row kinds. Each AdapterItem reports the ViewType of its layout and builds
 * its own view, and the adapter only delegates to it by position. The list recycles views per view
 * type, so an item only receives convertViews made for its own type.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * <h3>ItemAdapter Adapter chứa các item phục vụ hiển thị view của ListView
 * <p> Mỗi ViewType là 1 layout xml + dữ liệu tương ứng</p>
 */
public class ItemAdapter extends ArrayAdapter<AdapterItem>{
	
	private ArrayList<AdapterItem> items;
	private LayoutInflater inflater;

	/**
	 * The ordinals are the view type numbers. Adding a value raises the type count, and reordering
	 * changes the numbers that items return.
	 */
	public enum ViewType
	{
		NATIVE_APP_ITEM,
		NATIVE_ADS_APP_ITEM,
		THREE_ITEM_PER_ROW,
		ONE_LARGE_ITEM_FACEBOOK,
		ONE_LARGE_ITEM_MOPUP,
		ONE_LARGE_ITEM_HEYZAP;
	};
	
	public ItemAdapter(Context context, ArrayList<AdapterItem> items) {
		super(context, 0, items);
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}
	
    /**
     * getCount and getView read this field, so the new list appears on the redraw requested here.
     */
    public void setItems(ArrayList<AdapterItem> items){
    	this.items = items;
    	notifyDataSetChanged();
    }
    
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public int getViewTypeCount() {

		return ViewType.values().length;
	}
	
	 @Override
	 public int getItemViewType(int position) {
		return this.items.get(position).getViewType();
	}
	 
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		 
		 	return this.items.get(position).inflateView(this.inflater, convertView);
	 }
}
