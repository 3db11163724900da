/*
 * Binds a PromoteCollectionItem as a row with a title, a description, a grid of the collection's
 * apps and a see-more button. Each bind builds a new PromoteCollectionAdapter2 over
 * collectionItem.collectionItems for the grid. Grid taps look up the same list by position and
 * open that app's detail screen, while see-more opens the full collection screen. Both navigate by
 * starting activities on the FragmentActivity given to the constructor.
 */
package app.hunter.com.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import app.hunter.com.CollectionDetails;
import app.hunter.com.ItemBrokerActivity;
import app.hunter.com.R;
import app.hunter.com.model.PromoteCollectionItem;

public class PromoteCollectionAdapter implements AdapterItem {
    private int horizontalPadding;
    private int verticalPadding;
    private Typeface titleTypeface;
    private Typeface descriptionTypeface;
    private FragmentActivity activity;
    private PromoteCollectionItem collectionItem;


    public PromoteCollectionAdapter(FragmentActivity activity, PromoteCollectionItem collectionItem, Typeface titleTypeface, Typeface descriptionTypeface, int horizontalPadding, int verticalPadding) {
        this.titleTypeface = titleTypeface;
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
        this.activity = activity;
        this.descriptionTypeface = descriptionTypeface;
        this.collectionItem = collectionItem;

    }

    @Override
    public int getViewType() {
        return MixedItemAdapter2.PromoteType.PROMOTE_COLLECTION.ordinal();
    }

    @Override
    public View inflateView(LayoutInflater inflater, View convertView) {
        final PromoteCollectionViewHolder holder;
        // The first bind inflates and caches the views in the tag, and reused rows take the cached
        // holder.
        if (convertView == null) {
            holder = new PromoteCollectionViewHolder();
            convertView = inflater.inflate(R.layout.promote_collection_item, null);
            holder.seeMoreButton = (TextView) convertView.findViewById(R.id.seeMoreCollection);
            holder.titleView = (TextView) convertView.findViewById(R.id.collectionTitle);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.collectionName);
            holder.contentGrid = (GridView) convertView.findViewById(R.id.listCollectionContent);

            convertView.setTag(holder);
        } else {
            holder = (PromoteCollectionViewHolder) convertView.getTag();
        }



        // A new grid adapter is made on every bind, because a recycled row's grid may still show
        // another collection's apps.
        PromoteCollectionAdapter2 adapter2 = new PromoteCollectionAdapter2(activity,R.layout.collection_promote_item,collectionItem.collectionItems,descriptionTypeface);
        holder.contentGrid.setAdapter(adapter2);

        // Title, description and typefaces are reset on each bind so a recycled row shows this
        // collection.
        holder.descriptionView.setText(collectionItem.collectionDesctiption);
        holder.titleView.setText(collectionItem.collectionName);
        holder.descriptionView.setTypeface(descriptionTypeface);
        holder.seeMoreButton.setTypeface(titleTypeface);
        holder.titleView.setTypeface(titleTypeface);

        // Click listeners are replaced on each bind, so they always refer to this instance's
        // collectionItem.
        holder.contentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position indexes collectionItems, the same list the grid adapter was
                // built from, so position 2 opens the third app.
                openItemDetails(collectionItem.collectionItems.get(i));
            }
        });

        holder.seeMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCollectionDetails();
            }
        });


        return convertView;
    }

    /**
     * Opens the collection screen. Size, total apps and total downloads are sent as 0; with new_api the
     * screen takes them from the server.
     */
    private void openCollectionDetails() {
        Intent i = new Intent(activity, CollectionDetails.class);
        i.putExtra("collection_id", collectionItem.collectionId);
        i.putExtra("cate_name", collectionItem.collectionName);
        i.putExtra("collection_details", collectionItem.collectionDesctiption);
        i.putExtra("collection_size", 0);
        i.putExtra("new_api", true);
        i.putExtra("collection_total_apps", 0);
        i.putExtra("collection_total_download", 0);
        activity.startActivity(i);
    }

    private void openItemDetails(PromoteCollectionItem.CollectionItem item) {
        // Opens the app screen with a fixed store of "apps", a previous screen of "/Home", and the
        // item's package name as package_id.
        Intent i = new Intent(activity, ItemBrokerActivity.class);
        i.putExtra("_store_", "apps");
        i.putExtra("_prev_scr", "/Home");
        i.putExtra("package_id", item.packageName);
        activity.startActivity(i);
    }

    private class PromoteCollectionViewHolder {
        private TextView descriptionView;
        private TextView titleView;
        private TextView seeMoreButton;
        private GridView contentGrid;
    }
}
