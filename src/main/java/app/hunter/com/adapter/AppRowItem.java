/*
 * Binds one list row that shows up to three apps side by side. ItemAdapter uses getViewType to
 * pick the recycled layout pool, then calls inflateView. inflateView reuses or builds the row,
 * caches its child views in a RowViewHolder tag, and fills each slot from the items list by index.
 * Tapping a slot's main area calls openItem to start the item screen for that app, and tapping its
 * author text calls selectItem to pass the item to the listener. All avatar loads share one
 * listener, which empties the image caches when a load runs out of memory.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.hunter.com.ItemBrokerActivity;
import app.hunter.com.R;
import app.hunter.com.listeners.ContentOptionsListener;
import app.hunter.com.model.ContentItemInfo;
import app.hunter.com.view.ImageViewCollectionDetails;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * <h3>AppRowItemAdapter - 3 item trên dòng hiển thị view của ListView khi ListView có dạng mỗi dòng là 3 item của app
 * <p> Mỗi ViewType là 1 layout xml + dữ liệu tương ứng</p>
 */
public class AppRowItem implements AdapterItem {
	
	/**
	 * Apps for this row, read by index: slot one is index 0, slot two index 1, slot three index 2.
	 * The click handlers read the list again at click time, so it must still hold those indices
	 * then.
	 */
	private ArrayList<ContentItemInfo> items;
	private volatile ContentItemInfo currentItem;
	private Typeface defaultFont;
	private Typeface titleFont;
	private Typeface authorFont;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private ContentOptionsListener listener;
	
	/**
	 * The loader, display options and fonts come from the caller, so every row shares them.
	 * listener may be null, in which case author taps do nothing.
	 */
	public AppRowItem( ArrayList<ContentItemInfo> items, 
			Context context, Typeface defaultFont, Typeface titleFont, Typeface authorFont,
			ImageLoader imageLoader, DisplayImageOptions displayOptions, ContentOptionsListener listener) {
		this.items = items;
		this.defaultFont = defaultFont;
		this.titleFont = titleFont;
		this.context = context;
		this.imageLoader = imageLoader;
		this.displayOptions = displayOptions;
		this.listener = listener;
		this.authorFont = authorFont;
	}
	
	@Override
	public int getViewType() {
		// The ordinal must stay below ItemAdapter's view type count. The list then recycles this
		// row only into other three-item rows, which carry a RowViewHolder tag.
		return ItemAdapter.ViewType.THREE_ITEM_PER_ROW.ordinal();
	}

	@Override
	public View inflateView(LayoutInflater inflater, View convertView) {

		RowViewHolder holder;
		// Child lookups and font setup run only when a row is first built; a recycled row already
		// has its holder in its tag and its fonts set.
		if (convertView == null) {
			// Inflated with no parent, so no parent supplies layout parameters for the root view
			// here.
			convertView = inflater.inflate(R.layout.collection_item_main, null);
			holder = new RowViewHolder();
			holder.layoutOne = (LinearLayout) convertView.findViewById(R.id.layout_app_one);
			holder.iconOne = (ImageViewCollectionDetails) convertView.findViewById(R.id.ic_app_one);
			holder.nameOne = (TextView) convertView.findViewById(R.id.name_app_one);
			holder.authorOne = (TextView) convertView.findViewById(R.id.author_app_one);
			holder.checkLayoutOne = (RelativeLayout) convertView.findViewById(R.id.cbLayout_one);
			holder.checkOne = (CheckBox) convertView.findViewById(R.id.cbSelect_one);

			holder.layoutTwo = (LinearLayout) convertView.findViewById(R.id.layout_app_two);
			holder.iconTwo = (ImageViewCollectionDetails) convertView.findViewById(R.id.ic_app_two);
			holder.nameTwo = (TextView) convertView.findViewById(R.id.name_app_two);
			holder.authorTwo = (TextView) convertView.findViewById(R.id.author_app_two);
			holder.checkLayoutTwo = (RelativeLayout) convertView.findViewById(R.id.cbLayout_two);
			holder.checkTwo = (CheckBox) convertView.findViewById(R.id.cbSelect_two);
			
			holder.layoutThree = (LinearLayout) convertView.findViewById(R.id.layout_app_three);
			holder.iconThree = (ImageViewCollectionDetails) convertView.findViewById(R.id.ic_app_three);
			holder.nameThree = (TextView) convertView.findViewById(R.id.name_app_three);
			holder.authorThree = (TextView) convertView.findViewById(R.id.author_app_three);
			holder.checkLayoutThree = (RelativeLayout) convertView.findViewById(R.id.cbLayout_three);
			holder.checkThree = (CheckBox) convertView.findViewById(R.id.cbSelect_three);
			
			holder.nameOne.setTypeface(titleFont);
			holder.authorOne.setTypeface(authorFont);
			holder.nameTwo.setTypeface(titleFont);
			holder.authorTwo.setTypeface(authorFont);
			holder.nameThree.setTypeface(titleFont);
			holder.authorThree.setTypeface(authorFont);
			
			// The else branch reads this tag back, so it must be set before the view is returned.
			convertView.setTag(holder);
		}else{
			holder = (RowViewHolder)convertView.getTag();
		}

		// Only lists of one, two or three items are bound. For a null list or any other size, the
		// view is returned as it was passed in or built.
		if( items != null )
		{
			if( items.size() == 3 )
			{
				final ContentItemInfo itemInfoOne = items.get(0);
				final ContentItemInfo itemInfoTwo = items.get(1);
				final ContentItemInfo itemInfoThree = items.get(2);
				
				// The avatar loads asynchronously with the shared options, and the result is
				// reported to imageListener.
				imageLoader.displayImage( itemInfoOne.getAvatar(), holder.iconOne, displayOptions, imageListener);
				holder.nameOne.setText(itemInfoOne.getTitle()+" ");
				// Listeners are set again on every bind, because a recycled row still holds the
				// ones set for its previous items.
				holder.authorOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectItem(0);
					}
				});
				
				imageLoader.displayImage( itemInfoTwo.getAvatar(), holder.iconTwo, displayOptions, imageListener);
				holder.nameTwo.setText(itemInfoTwo.getTitle()+" ");
				holder.authorTwo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectItem(1);
					}
				});
				
				imageLoader.displayImage( itemInfoThree.getAvatar(), holder.iconThree, displayOptions, imageListener);
				holder.nameThree.setText(itemInfoThree.getTitle()+" ");
				holder.authorThree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectItem(2);
					}
				});
				
				// All three slots are made visible, since the recycled row may come from a shorter
				// row where some slots were hidden.
				holder.layoutOne.setVisibility(View.VISIBLE);
				holder.layoutTwo.setVisibility(View.VISIBLE);
				holder.layoutThree.setVisibility(View.VISIBLE);
				holder.checkLayoutTwo.setVisibility(View.GONE);

				// The index given to each openItem call must match the items index used to fill
				// that slot.
				holder.layoutOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openItem(0);
					}
				});
				holder.layoutTwo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openItem(1);
					}
				});
				holder.layoutThree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openItem(2);
					}
				});
				
			}
			else if( items.size() == 2 )
			{
				final ContentItemInfo itemInfoOne = items.get(0);
				final ContentItemInfo itemInfoTwo = items.get(1);
				
				imageLoader.displayImage( itemInfoOne.getAvatar(), holder.iconOne, displayOptions, imageListener);
				holder.nameOne.setText(itemInfoOne.getTitle()+" ");
				holder.authorOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectItem(0);
					}
				});
				
				imageLoader.displayImage( itemInfoTwo.getAvatar(), holder.iconTwo, displayOptions, imageListener);
				holder.nameTwo.setText(itemInfoTwo.getTitle()+" ");
				holder.authorTwo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectItem(1);
					}
				});
				
				holder.layoutTwo.setVisibility(View.VISIBLE);
				// The third slot is INVISIBLE rather than GONE, so it keeps its space in the
				// layout.
				holder.layoutThree.setVisibility(View.INVISIBLE);

				holder.layoutOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openItem(0);
					}
				});
				holder.layoutTwo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openItem(1);
					}
				});
				
			}
			else if( items.size() == 1 )
			{
				final ContentItemInfo itemInfoOne = items.get(0);
				
				imageLoader.displayImage( itemInfoOne.getAvatar(), holder.iconOne, displayOptions, imageListener);
				holder.nameOne.setText(itemInfoOne.getTitle()+" ");
				holder.authorOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectItem(0);
					}
				});
				
				holder.layoutOne.setVisibility(View.VISIBLE);
				// The empty slots are INVISIBLE, so they keep their space and the single app stays
				// in the first slot's place.
				holder.layoutTwo.setVisibility(View.INVISIBLE);
				holder.layoutThree.setVisibility(View.INVISIBLE);

				holder.layoutOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openItem(0);
					}
				});
				
			}
			
		}
		
		return convertView;
	}
	
	/**
	 * Starts ItemBrokerActivity for the app at pos. The app's application id and package name are
	 * passed as extras, and the remaining keys get fixed strings. The activity is started from the
	 * context given to the constructor.
	 */
	private void openItem(int pos) {
		
			Intent intentAct = new Intent(context, ItemBrokerActivity.class);
			intentAct.putExtra("_prev_scr", "topContent/");
			intentAct.putExtra("application_id", items.get(pos).getApplicationId());
			intentAct.putExtra("_key_referer", "direct");
			intentAct.putExtra("package_id", items.get(pos).getPackageName());
			intentAct.putExtra("_store_", "apps");
			context.startActivity(intentAct);
	}

	/**
	 * Forwards the app at pos and its index with fixed first and last arguments. Nothing happens
	 * when no listener was given.
	 */
	private void selectItem(int pos) {
		if (listener != null) {
			listener.onActionFull("android", items.get(pos), pos, "");
		}
	}
	
	/**
	 * Shared by every avatar load in this row. The started and complete callbacks only defer to
	 * the base class. A failure of type OUT_OF_MEMORY clears both the memory and disc caches of
	 * the shared loader so that later loads can allocate again. Other failure types are ignored.
	 */
	private SimpleImageLoadingListener imageListener = new SimpleImageLoadingListener()
			{

			@Override
			public void onLoadingStarted(String imageUri, View view) 
			{
				super.onLoadingStarted(imageUri, view);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				switch (failReason.getType()) {

				case OUT_OF_MEMORY:
					
					imageLoader.clearMemoryCache();
					imageLoader.clearDiscCache();
					break;

				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				
				super.onLoadingComplete(imageUri, view, loadedImage);
			}
			};
	
	/**
	 * Caches each slot's child views so that a recycled row skips findViewById. The fields follow
	 * the same one, two, three slot order as the items indices.
	 */
	private static class RowViewHolder{
		LinearLayout layoutOne;
		ImageViewCollectionDetails iconOne;
		TextView nameOne;
		TextView authorOne;
		RelativeLayout checkLayoutOne;
		CheckBox checkOne;
		
		LinearLayout layoutTwo;
		ImageViewCollectionDetails iconTwo;
		TextView nameTwo;
		TextView authorTwo;
		RelativeLayout checkLayoutTwo;
		CheckBox checkTwo;

		LinearLayout layoutThree;
		ImageViewCollectionDetails iconThree;
		TextView nameThree;
		TextView authorThree;
		RelativeLayout checkLayoutThree;
		CheckBox checkThree;
	}

}
