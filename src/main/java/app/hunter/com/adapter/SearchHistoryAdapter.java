/*
 * Lists saved search strings, each row showing the text with an optional delete control. getView
 * binds rows from the history list, and setHistory and removeItem change that list and redraw. The
 * delete control passes the row's index and text to the listener. The filter does no narrowing:
 * for any non-null query it reports the whole history.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import app.hunter.com.R;
import app.hunter.com.listeners.IndexedNameListener;
import app.hunter.com.commons.FadeInNetworkImageView;

import java.util.ArrayList;

public class SearchHistoryAdapter extends ArrayAdapter implements Filterable{

	private ArrayList<String> history;
	private boolean showDelete = true;
	
	@Override
	public Object getItem(int position) {
		// Returns the history string, so callers get the text from the current history list.
		return getHistoryItem(position);
	}
	
	private Context context;
	private IndexedNameListener listener;

	public SearchHistoryAdapter(Context context, int textViewResourceId,
			ArrayList<String> objects, IndexedNameListener listener) {
		super(context, textViewResourceId, objects);
		
		this.context = context;
		history = objects;
		this.listener = listener;
	}

	public void setHistory(ArrayList<String> history, boolean showDelete){
		
		this.history = history;
		this.showDelete = showDelete;
		notifyDataSetChanged();
	}
	
	/**
	 * Takes effect only when rows are next bound, since no redraw is requested here.
	 */
	public void setShowDelete(boolean show){
		
		this.showDelete = show;
	}
	
	@Override
	public int getCount() {

		// Reads history, which setHistory can replace, so the count follows the newest list.
		return this.history.size();
	}
	
	public String getHistoryItem(int position) {

		return history.get(position);
	}
	
	/**
	 * title is an index. Negative values are ignored, while an index past the end throws from the
	 * list.
	 */
	public void removeItem(int title) {

		if (title >= 0) {
			this.history.remove(title);
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		HistoryViewHolder holder;
		if (convertView == null) {
			holder = new HistoryViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.search_history_item, null);
			holder.keyView = (TextView) convertView.findViewById(R.id.key_search_history);
			holder.deleteView = (TextView) convertView.findViewById(R.id.delete_key_search);
			holder.suggestImage = (FadeInNetworkImageView) convertView.findViewById(R.id.suggestImg);
			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}
		
		if(this.showDelete)
			holder.deleteView.setVisibility(View.VISIBLE);
		else 
			holder.deleteView.setVisibility(View.GONE);
		
		holder.suggestImage.setVisibility(View.GONE);
		holder.keyView.setText(history.get(position));
		holder.keyView.setSelected(true);;
	
		// position is fixed at bind time, but the text is read from history when the click
		// happens.
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				listener.onIndexedNameSelected(position, history.get(position));
			}
		});
		return convertView;
	}

	@Override
	public Filter getFilter() {

		Filter myFilter = new Filter() {
			
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				
				// A non-empty result redraws the list. An empty one, including the count of 0 left
				// by a null query, marks the data invalid.
				if (results != null && results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
			
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				
				FilterResults filterResults = new FilterResults();
				// A null query leaves the result empty; any other query returns the full list
				// unchanged with its size.
				if (constraint != null) {
					filterResults.values = history;
					filterResults.count = history.size();
				}
				return filterResults;
			}
		};
		return myFilter;
	}
	
	private class HistoryViewHolder {
		TextView keyView;
		TextView deleteView;
		FadeInNetworkImageView suggestImage;
	}
}
