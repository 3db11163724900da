/*
 * Renders one collection as a row for CollectionRowAdapter and reports the normal row type, so any
 * recycled view passed in has this item's layout. getView inflates the layout once, caches icon
 * and title in a RowHolder tag, and rebinds the image, title and click handler on each call. A
 * click checks network availability, then opens the collection's details screen with the unit's
 * fields as extras.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.CollectionDetails;
import app.hunter.com.R;
import app.hunter.com.model.CollectionUnit;
import app.hunter.com.network.RequestManager;
import app.hunter.com.view.ImageViewMedium;

public class CollectionRowItem implements AdapterItem2
{
	private FragmentActivity activity;
	
	private Typeface typeface;
	
	private CollectionUnit unit;
	
	private LayoutInflater inflater;
	
	public CollectionRowItem(FragmentActivity activity, CollectionUnit unit, Typeface tf) {
		this.activity = activity;
		this.unit = unit;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.typeface = tf;
	}
	
	@Override
	public int getViewType() {
		return CollectionRowAdapter.RowType.COLLECTION_NORMAL_TYPE.ordinal();
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		RowHolder holder;		
		// The inflater parameter is used, not the field; the tag cast below holds because the list
		// hands back only views of the same view type.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.collection_style_expanded_grid, null);
			
			holder = new RowHolder();
			holder.icon = (ImageViewMedium) convertView.findViewById(R.id.ic_collection);
			holder.title = (TextView) convertView.findViewById(R.id.name_collection);
			holder.title.setTypeface(typeface);
			
			convertView.setTag(holder);
		} else {
			holder = (RowHolder) convertView.getTag();
		}
		
		holder.icon.loadImage(unit.imgUrl, RequestManager.getImageLoader());
		holder.title.setText(unit.title + " ");
		holder.title.setVisibility(View.VISIBLE);

		// Reassigned on each call so a recycled row opens this item's unit rather than the one it
		// last showed.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!AppVnApplication.isNetworkAvailable()) {
					AppVnApplication.showToastResource(R.string.no_internet, AppVnApplication.ToastType.INFO);
                } else {
                	openCollectionDetails();
                }
			}
		});
		
		return convertView;
	}
	
	private void openCollectionDetails() {
		// For any other language group the click does nothing.
		if (AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
			startDetailsActivity(
					unit.id, unit.title, unit.description, unit.imgUrl,
					unit.size, unit.totalContent, unit.totalDownload);
		}
	}

	private void startDetailsActivity(String collectionId,
			String collectionName, String collectionDetail,
			String collectionImageUrl, String collectionSize,
			int collectionTotalApps, int collectionTotalDownload) {
		Intent intent = new Intent(activity, CollectionDetails.class);

		intent.putExtra("collection_id", collectionId);
		intent.putExtra("cate_name", collectionName);
		intent.putExtra("collection_details", collectionDetail);
		intent.putExtra("collection_size", collectionSize);
		intent.putExtra("collection_total_apps", collectionTotalApps);
		intent.putExtra("collection_total_download", collectionTotalDownload);

		activity.startActivity(intent);
	}
	
	private static class RowHolder
	{
		private ImageViewMedium icon;
		
		private TextView title;
	}
}
