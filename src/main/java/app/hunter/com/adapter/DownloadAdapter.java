/*
 * Shows download rows in a list. Each ListRow chooses its own view type and builds its own view
 * from the shared inflater; the adapter only counts rows and asks the list to redraw.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class DownloadAdapter extends ArrayAdapter<ListRow>{
	
	private ArrayList<ListRow> items;
	private LayoutInflater inflater;

	
	public DownloadAdapter(Context context, LayoutInflater inflater, ArrayList<ListRow> items) {
		super(context, 0, items);
		this.inflater = inflater;
		this.items = items;
	}
	
    /**
     * getCount and getView read this field, so the new list appears on the redraw requested here.
     */
    public void setItems(ArrayList<ListRow> items){
    	this.items = items;
    	notifyDataSetChanged();
    }

	public void refresh(String packageName) {

		notifyDataSetChanged();

	}

	/**
	 * Redraws every row rather than only the one for packageName.
	 */
	public void updateProgress(long max, long progress, String packageName) {

		notifyDataSetChanged();

	}
	
	@Override
	public int getCount() {

		return this.items.size();
	}
	 
	@Override
	public int getViewTypeCount() {

		// There are two view types, so each ListRow's getViewType must return 0 or 1.
		return DownloadState.values().length;
	}
	
	 @Override
	 public int getItemViewType(int position) {
		return this.items.get(position).getViewType();
	}
	 
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		 
		 	return this.items.get(position).getView(this.inflater, convertView);
	 }
	 
	public enum DownloadState {
		DOWNLOADING, ENQUEUE
	};
}
