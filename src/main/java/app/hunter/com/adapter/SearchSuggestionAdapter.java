/*
 * Shows search suggestions as rows with an image and a title, and switches each row between
 * showing the image and showing a delete control. The list, the delete flag and the listener are
 * shared across all bound rows. getCount and getItem read the adapter's own list field, so
 * updateSuggestions can swap in a new list and redraw. A delete click reports the row's position
 * and title to the listener. The filter never narrows anything: for any non-null text it returns
 * the whole current list.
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
import app.hunter.com.model.SearchSuggesstion;
import app.hunter.com.network.RequestManager;
import app.hunter.com.commons.FadeInNetworkImageView;

import java.util.ArrayList;

public class SearchSuggestionAdapter extends ArrayAdapter implements
		Filterable {

	private Context context;
	private ArrayList<SearchSuggesstion> suggestions;
	private IndexedNameListener listener;
	/**
	 * Read on each bind in getView. setDeleteMode changes it without redrawing, so visible rows
	 * switch only when they are next bound or when the data is notified as changed.
	 */
	public boolean deleteMode = false;

	public SearchSuggestionAdapter(Context context,
			int textViewResourceId,
			ArrayList<SearchSuggesstion> suggestions,
			IndexedNameListener listener) {
		super(context, textViewResourceId, suggestions);
		this.context = context;
		this.suggestions = suggestions;
		this.listener = listener;
	}
	
	/**
	 * Replaces the list reference and the mode together, then redraws so every row picks up both.
	 */
	public void updateSuggestions(ArrayList<SearchSuggesstion> suggestions, boolean deleteMode){
		this.suggestions = suggestions;
		this.deleteMode = deleteMode;
		notifyDataSetChanged();
	}
	
	public void setDeleteMode(boolean deleteMode){
		this.deleteMode = deleteMode;
	}

	@Override
	public int getCount() {
		return suggestions.size();
	}

	@Override
	public Object getItem(int position) {
		return getSuggestion(position);
	}

	public SearchSuggesstion getSuggestion(int position) {
		return suggestions.get(position);
	}
	
	/**
	 * A negative position is ignored. A position at or past the end of the list throws from
	 * ArrayList.remove.
	 */
	public void removeSuggestion(int position){
		if(position >= 0){
			this.suggestions.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SuggestionViewHolder holder;
		// A recycled row keeps its holder in its tag, so views are looked up only when a row is
		// first inflated.
		if (convertView == null) {
			holder = new SuggestionViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_history_item, null);
			
			holder.keywordView = (TextView) convertView
					.findViewById(R.id.key_search_history);
			holder.deleteView = (TextView) convertView
					.findViewById(R.id.delete_key_search);
			
			holder.imageView = (FadeInNetworkImageView) convertView.findViewById(R.id.suggestImg);
			
			convertView.setTag(holder);
		} else {
			holder = (SuggestionViewHolder) convertView.getTag();
		}
		
		// In delete mode the delete control takes the image's place, and outside it the image is
		// shown instead.
		if(deleteMode){
			holder.deleteView.setVisibility(View.VISIBLE);
			holder.imageView.setVisibility(View.GONE);
		} else {
			holder.deleteView.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.VISIBLE);
		}
		
		holder.imageView.setImageUrl(suggestions.get(position).appImg, RequestManager.getImageLoader());
		holder.keywordView.setText(suggestions.get(position).appTitle);
		holder.keywordView.setSelected(true);
		holder.deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is the one captured when the row was bound. The title is read from
				// the list at click time.
				listener.onIndexedNameSelected(position, suggestions.get(position).appTitle);
			}
		});
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();

				// A null constraint leaves the results empty with a count of 0, which leads to the
				// invalidation below.
				if (constraint != null) {
					filterResults.values = SearchSuggestionAdapter.this.suggestions;
					filterResults.count = SearchSuggestionAdapter.this.suggestions
							.size();
				}

				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				// A non-empty result only redraws. Anything else tells the list view that the data
				// set is no longer valid.
				if (results != null && results.count > 0) {
					SearchSuggestionAdapter.this.notifyDataSetChanged();
				} else {
					SearchSuggestionAdapter.this.notifyDataSetInvalidated();
				}
			}

		};
	}

	private class SuggestionViewHolder {
		TextView keywordView;
		TextView deleteView;
		FadeInNetworkImageView imageView;
	}
	
}
