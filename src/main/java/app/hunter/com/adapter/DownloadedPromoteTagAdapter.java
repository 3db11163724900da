/*
 * Builds one row of a multi-type list that shows up to two search results from another store under
 * a title, with a "more" link. inflateView always inflates a fresh layout and sets the title. It
 * then fills the items container through addItem, or hides the whole row when the result list is
 * null or empty. Tapping "more" sends analytics events when a tracker or logger exists, then opens
 * SearchAllStoreResultActivity with the query, store and total count as extras. The constructor
 * creates the app-events logger from the given context, so the context must be usable at
 * construction.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.SearchAllStoreResultActivity;
import app.hunter.com.model.SearchAllStoreListItemsApp;
import app.hunter.com.model.SearchItem;

import com.ralbetec.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;

public class DownloadedPromoteTagAdapter implements AdapterItem {

    private static final String TAG = "DownloadedPromoteTagAdapter";
    private String query;
    private String store;
    /**
     * Upper bound on how many results are drawn in the row; a smaller reported count lowers it.
     */
    private int itemLimit = 2;
    private AppEventsLogger eventLogger;
    private Context context;
    private SearchAllStoreListItemsApp searchResults;
    private Typeface titleTypeface, secondaryTypeface, fallbackTypeface;

    public DownloadedPromoteTagAdapter(Context context, String store, String query, SearchAllStoreListItemsApp searchResults, Typeface titleTypeface, Typeface secondaryTypeface, Typeface fallbackTypeface) {
        this.context = context;
        this.store = store;
        this.query = query;
        this.searchResults = searchResults;
        this.titleTypeface = titleTypeface;
        this.secondaryTypeface = secondaryTypeface;
        this.fallbackTypeface = fallbackTypeface;
        this.eventLogger = AppEventsLogger.newLogger(context);
    }

    @Override
    public int getViewType() {
        // MultiTypeAdapter uses this ordinal to tell this row's layout apart from other row types.
        return MultiTypeAdapter.RowType.DOWNLOADED_PROMOTE.ordinal();
    }

    @Override
    public View inflateView(LayoutInflater inflater, View view) {
        TagHolder holder = new TagHolder();
        // The passed-in view is ignored and a new layout is inflated on each call, so items added
        // below never pile up on a reused view.
        view = inflater.inflate(R.layout.downloaded_promote, null);
        holder.mainLayout = (LinearLayout) view.findViewById(R.id.main_layout);
        holder.titleView = (TextView) view.findViewById(R.id.tag_title);
        holder.moreView = (TextView) view.findViewById(R.id.tag_more);
        holder.itemsLayout = (LinearLayout) view.findViewById(R.id.tag_items);
        holder.titleView.setTypeface(secondaryTypeface);
        holder.moreView.setTypeface(secondaryTypeface);
        view.setTag(holder);

        holder.titleView.setText(searchResults.getTile());
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracker may be null, so the hit is sent only when one exists; the results
                // screen opens either way.
                if (AppVnApplication.getTracker() != null) {
                    AppVnApplication.getTracker()
                            .send(new HitBuilders.EventBuilder().setCategory("UI-action").setAction("Search")
                            .setLabel("search keyword: " + query).build());
                }
                if (eventLogger != null) {
                    eventLogger.logEvent("Android-search-all-stores-home-promote");
                }
                Intent intent = new Intent(context, SearchAllStoreResultActivity.class);
                // These extra keys must match what SearchAllStoreResultActivity reads, spelled exactly as
                // here.
                intent.putExtra("searhc_query", query);
                intent.putExtra("_store_", store);
                intent.putExtra("search_result_total", searchResults.getCount());
                context.startActivity(intent);
            }
        });
        // With a total of 2 or fewer results every result already fits in the row, so the "more"
        // link is hidden; a count of 3 keeps it visible.
        if (searchResults.getCount() <= 2) {
            holder.moreView.setVisibility(View.GONE);
        }
        if (searchResults.getListItems() != null && searchResults.getListItems().size() > 0) {
            view.setVisibility(View.VISIBLE);
            // count is the smaller of itemLimit and the reported total: a total of 5 gives 2
            // items, a total of 1 gives 1. The loop then reads that many entries from the list.
            int count = itemLimit;
            if (searchResults.getCount() < itemLimit) {
                count = searchResults.getCount();
            }
            for (int i = 0; i < count; i++) {
                SearchItem item = searchResults.getListItems().get(i);
                // The last index is flagged so no divider follows the final item.
                addItem(inflater, holder.itemsLayout, item, i, i == count - 1);
            }
        } else {
            // Both the row and its main layout are hidden so an empty result set takes no space.
            view.setVisibility(View.GONE);
            holder.mainLayout.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Appends the item's own view to the container and, unless it is the last one, a divider line
     * below it.
     */
    private void addItem(LayoutInflater inflater, LinearLayout container, SearchItem item, int numColumn, boolean last) {
        View view = item.getView(inflater, null);
        container.addView(view);
        if (!last) {
            //add line view
            View line = inflater.inflate(R.layout.line_bottom, null);
            container.addView(line);
        }
    }

    /**
     * Holds the looked-up child views and is stored as the row view's tag.
     */
    private static class TagHolder {
        LinearLayout mainLayout;
        TextView titleView;
        TextView moreView;
        LinearLayout itemsLayout;
    }

}
