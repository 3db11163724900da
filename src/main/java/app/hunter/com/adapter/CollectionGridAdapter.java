/*
 * Binds a list of CollectionUnit entries to grid cells, one entry per cell, each showing an icon,
 * an optional title and a content total. getView inflates a cell once, caches its children in a
 * GridHolder stored as the view tag, and rebinds text, image and click handler on every call so a
 * recycled cell never keeps a previous entry. A click checks network availability first, then
 * opens the collection's details screen with the entry's fields as intent extras. When a native ad
 * is supplied, its interaction view moves to the icon of whichever cell was bound most recently.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.CollectionDetails;
import app.hunter.com.R;
import app.hunter.com.model.CollectionUnit;
import app.hunter.com.network.RequestManager;
import app.hunter.com.view.ImageViewMedium;

import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class CollectionGridAdapter extends BaseAdapter
{
	private static final String TAG = "CollectionItemAdapter";

	private FragmentActivity activity;

	private ArrayList<CollectionUnit> items;

	private LayoutInflater inflater;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions displayOptions;

	private Typeface mediumTypeface;

	private Typeface lightTypeface;
	
	/**
	 * When false, titles are hidden with GONE so the cell closes up around the icon and total; the
	 * value comes from the isGrid constructor argument.
	 */
	private boolean checkVisible = true;
	
	private NativeAd nativeAd;

	/**
	 * collectionId is not read, and items is kept by reference, so later changes to the caller's
	 * list appear after notifyDataSetChanged.
	 */
	public CollectionGridAdapter(final FragmentActivity activity, int collectionId,
			ArrayList<CollectionUnit> items, boolean isGrid, NativeAd nativeAd) {
		this.activity = activity;
		this.items = items;
		this.checkVisible = isGrid;

		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Initialises the library-wide ImageLoader singleton, which any other adapter calling init
		// shares.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this.activity));
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_loadxam)
				.showImageForEmptyUri(R.drawable.ic_loadxam)
				.showImageOnFail(R.drawable.ic_loadxam).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(8)).build();
		
		lightTypeface = Typeface.createFromAsset(this.activity.getAssets(),
				"fonts/Roboto-Light.ttf");
		mediumTypeface = Typeface.createFromAsset(this.activity.getAssets(),
				"fonts/Roboto-Medium.ttf");
		
		this.nativeAd = nativeAd;
		Log.i("Collection", "CollectionsExpandedGridAdapter size:" + this.items.size());
	}

	public int getCollectionSize() {
		return items.size();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Position indexes items directly, one entry per cell, so the cell at position 4 shows
	 * items.get(4).
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		Log.i("Collection", "getView Expanded Adapter with position:" + position);
		GridHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.collection_style_expanded_grid, null);
			
			holder = new GridHolder();
			holder.icon = (ImageViewMedium) convertView.findViewById(R.id.ic_collection);
			holder.title = (TextView) convertView.findViewById(R.id.name_collection);
			holder.total = (TextView) convertView.findViewById(R.id.total_collection);
			
			holder.title.setTypeface(mediumTypeface);
			holder.total.setTypeface(lightTypeface);
			
			// The else branch finds the holder through this tag; a recycled view without it would
			// fail the cast.
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		
		if (items != null) {
			final CollectionUnit item = items.get(position);
			
			holder.icon.loadImage(item.imgUrl, RequestManager.getImageLoader());
			if(checkVisible) {
				holder.title.setText(item.title + " ");
				holder.title.setVisibility(View.VISIBLE);
			} else {
				holder.title.setVisibility(View.GONE);
			}
			holder.total.setText(activity.getString(R.string.total) + ": " + item.totalContent + " ");

			// The listener is set on every bind, not only on inflate, because it captures position
			// and a recycled cell must point at its new entry.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!AppVnApplication.isNetworkAvailable()) {
						AppVnApplication.showToastResource(R.string.no_internet, AppVnApplication.ToastType.INFO);
	                } else {
						openCollection(position);
	               }
				}
			});
			
			
			if (nativeAd != null) {
				Log.i("Collection", "ExpandedGridAdapter. Register view, position:" + position);
				// The ad is unregistered from its previous view first, so only one icon at a time,
				// the most recently bound one, handles ad interaction.
				nativeAd.unregisterView();
    	        nativeAd.registerViewForInteraction(holder.icon);
			}
		}
		return convertView;
	}
	
	private void openCollection(int position) {
		// For any language group other than "vn", compared case-insensitively, the click does
		// nothing.
		if (AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
			startDetailsActivity(items.get(position).id, items
					.get(position).title, items.get(position).description,
					items.get(position).imgUrl, items.get(
							position).size, items.get(position).totalContent,
					items.get(position).totalDownload);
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

	/**
	 * The package name is ignored; any change redraws all visible cells.
	 */
	public void onDataChanged(String pkgName) {
		notifyDataSetChanged();
	}

	/**
	 * Progress values are not read; each update only triggers a full redraw.
	 */
	public void onDownloadProgress(long progress, long total, String pkgName) {
		notifyDataSetChanged();
	}

	/**
	 * Holds the child views found once on inflate, so rebinding a recycled cell skips the
	 * findViewById lookups.
	 */
	private static class GridHolder
	{
		private ImageViewMedium icon;

		private TextView title;

		private TextView total;
	}
}
