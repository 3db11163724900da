/*
 * Shows a collection's items three to a list row, each slot with an icon, a name, a download
 * trigger on the author text and an optional checkbox. getCount turns the item count into rows,
 * and getView maps row p to items 3p, 3p+1 and 3p+2, filling only as many slots as items remain
 * and hiding the rest. A parallel checked array, sized once from the item list, records each
 * item's selection; bindCheck keeps the checkboxes and that array in step, and setCheckState sets
 * it in bulk. Download clicks go to the listener given to setDownloadListener, while slot clicks
 * open the item's detail screen.
 */
package app.hunter.com.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.hunter.com.CollectionDetails;
import app.hunter.com.ItemBrokerActivity;
import app.hunter.com.R;
import app.hunter.com.model.ContentItemInfo;
import app.hunter.com.view.ImageViewCollectionDetails;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class CollectionItemAdapter extends BaseAdapter
{
	private static final String TAG = "CollectionItemAdapter";

	/**
	 * Only IS_ALL_CHECKED and IS_NO_CHECKED change the checked array; IS_ALITTLE_CHECKED is only
	 * recorded.
	 */
	public enum CheckState {
		IS_ALL_CHECKED,
		IS_NO_CHECKED,
		IS_ALITTLE_CHECKED
	}

	private Activity activity;

	private ArrayList<ContentItemInfo> items;

	private LayoutInflater inflater;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions displayOptions;

	private Typeface mediumTypeface, regularTypeface;

	private Typeface lightTypeface;

	/**
	 * Holds the last value passed to setCheckState; a single checkbox click changes checked but
	 * not this field, so the two can disagree.
	 */
	private CheckState checkState = CheckState.IS_NO_CHECKED;
	private boolean checkVisible = false;

	/**
	 * One flag per item index, its length fixed at the item count when constructed; bindCheck
	 * treats indexes at or past that length as unchecked.
	 */
	private boolean[] checked;

	private CollectionDetails.ItemDownloadListener downloadListener;

	/**
	 * collectionId is not read, and items is kept by reference rather than copied here.
	 */
	public CollectionItemAdapter(final Activity activity, int collectionId,
			ArrayList<ContentItemInfo> items) {
		this.activity = activity;
		this.items = items;

		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader.init(ImageLoaderConfiguration.createDefault(this.activity));
		// No memory cache, disk cache only; the placeholder shows while loading, for an empty URL
		// and on failure, and corners are rounded by 8.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image).cacheInMemory(false)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(8)).build();
		lightTypeface = Typeface.createFromAsset(this.activity.getAssets(),
				"fonts/Roboto-Light.ttf");
		mediumTypeface = Typeface.createFromAsset(this.activity.getAssets(),
				"fonts/Roboto-Medium.ttf");
		regularTypeface = Typeface.createFromAsset(this.activity.getAssets(),
				"fonts/Roboto-Regular.ttf");
		// Items added to the list later get no slot in this array.
		checked = new boolean[items.size()];
		for (int i = 0; i < items.size(); i++) {
			checked[i] = false;
		}
	}

	public int getCollectionSize() {
		return items.size();
	}

	@Override
	public int getCount() {
		// Ceiling of size / 3: 7 items give 7 / 3 + 1 = 3 rows, 6 items give 2 rows, and an empty
		// list gives 0.
		return items.size() % 3 == 0 ? items.size() / 3 : items.size() / 3 + 1;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated only when no recycled row is offered; all eighteen child lookups then
			// happen once and are kept in the tag.
			convertView = inflater.inflate(R.layout.collection_item_main, null);

			holder = new ViewHolder();

			holder.layoutOne = (LinearLayout) convertView.findViewById(R.id.layout_app_one);
			holder.iconOne = (ImageViewCollectionDetails) convertView.findViewById(R.id.ic_app_one);
			holder.nameOne = (TextView) convertView.findViewById(R.id.name_app_one);
			holder.authorOne = (TextView) convertView.findViewById(R.id.author_app_one);
			holder.checkLayoutOne = (RelativeLayout) convertView.findViewById(R.id.cbLayout_one);
			holder.checkBoxOne = (CheckBox) convertView.findViewById(R.id.cbSelect_one);

			holder.layoutTwo = (LinearLayout) convertView.findViewById(R.id.layout_app_two);
			holder.iconTwo = (ImageViewCollectionDetails) convertView.findViewById(R.id.ic_app_two);
			holder.nameTwo = (TextView) convertView.findViewById(R.id.name_app_two);
			holder.authorTwo = (TextView) convertView.findViewById(R.id.author_app_two);
			holder.checkLayoutTwo = (RelativeLayout) convertView.findViewById(R.id.cbLayout_two);
			holder.checkBoxTwo = (CheckBox) convertView.findViewById(R.id.cbSelect_two);

			holder.layoutThree = (LinearLayout) convertView.findViewById(R.id.layout_app_three);
			holder.iconThree = (ImageViewCollectionDetails) convertView.findViewById(R.id.ic_app_three);
			holder.nameThree = (TextView) convertView.findViewById(R.id.name_app_three);
			holder.authorThree = (TextView) convertView.findViewById(R.id.author_app_three);
			holder.checkLayoutThree = (RelativeLayout) convertView.findViewById(R.id.cbLayout_three);
			holder.checkBoxThree = (CheckBox) convertView.findViewById(R.id.cbSelect_three);

			holder.nameOne.setTypeface(mediumTypeface);
			holder.authorOne.setTypeface(regularTypeface);

			holder.nameTwo.setTypeface(mediumTypeface);
			holder.authorTwo.setTypeface(regularTypeface);

			holder.nameThree.setTypeface(mediumTypeface);
			holder.authorThree.setTypeface(regularTypeface);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (items != null) {

			// Row p needs items up to index 3p + 2. With 8 items and p = 2, 9 <= 8 fails and 8 <=
			// 8 passes, so the second branch shows items 6 and 7; with 7 items only the third
			// branch passes and shows item 6.
			if (((position + 1) * 3) <= items.size()) {
				final ContentItemInfo item1 = items.get(position * 3);
				final ContentItemInfo item2 = items.get(position * 3 + 1);
				final ContentItemInfo item3 = items.get(position * 3 + 2);

				imageLoader.displayImage(item1.getAvatar(), holder.iconOne,
						displayOptions, imageLoadingListener);
				holder.nameOne.setText(item1.getTitle() + " ");
				// Listeners are reassigned on each bind because they capture position, and a
				// recycled row would otherwise act on the previous row's items.
				holder.authorOne.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Slot one of row p is item 3p, so the download for row 2 goes to item 6.
						downloadItem(position * 3);
					}
				});

				imageLoader.displayImage(item2.getAvatar(), holder.iconTwo,
						displayOptions, imageLoadingListener);
				holder.nameTwo.setText(item2.getTitle() + " ");
				holder.authorTwo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						downloadItem(position * 3 + 1);
					}
				});

				imageLoader.displayImage(item3.getAvatar(), holder.iconThree,
						displayOptions, imageLoadingListener);
				holder.nameThree.setText(item3.getTitle() + " ");
				holder.authorThree.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						downloadItem(position * 3 + 2);
					}
				});

				// All three slots are made visible again because a recycled row may come from a
				// short last row with slots hidden.
				holder.layoutOne.setVisibility(View.VISIBLE);
				holder.layoutTwo.setVisibility(View.VISIBLE);
				holder.layoutThree.setVisibility(View.VISIBLE);

				// Every slot's check area follows checkVisible and mirrors its item's checked flag.
				bindCheck(holder.checkLayoutOne, holder.checkBoxOne, position * 3);
				bindCheck(holder.checkLayoutTwo, holder.checkBoxTwo, position * 3 + 1);
				bindCheck(holder.checkLayoutThree, holder.checkBoxThree, position * 3 + 2);
				holder.layoutOne.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						openItemDetail(position * 3);
					}
				});
				holder.layoutTwo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						openItemDetail(position * 3 + 1);
					}
				});
				holder.layoutThree.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						openItemDetail(position * 3 + 2);
					}
				});

			} else if (((position + 1) * 3 - 1) <= items.size()) {
				final ContentItemInfo item1 = items.get(position * 3);
				final ContentItemInfo item2 = items.get(position * 3 + 1);
				imageLoader.displayImage(item1.getAvatar(), holder.iconOne,
						displayOptions, imageLoadingListener);
				holder.nameOne.setText(item1.getTitle() + " ");
				holder.authorOne.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						downloadItem(position * 3);
					}
				});

				imageLoader.displayImage(item2.getAvatar(), holder.iconTwo,
						displayOptions, imageLoadingListener);
				holder.nameTwo.setText(item2.getTitle() + " ");
				holder.authorTwo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						downloadItem(position * 3 + 1);
					}
				});

				holder.layoutTwo.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the empty slot's space, so the filled slots
				// keep the width they have in full rows.
				holder.layoutThree.setVisibility(View.INVISIBLE);
				// The third slot is not rebound, so its checkbox keeps its previous state but
				// stays hidden with its layout.
				bindCheck(holder.checkLayoutOne, holder.checkBoxOne, position * 3);
				bindCheck(holder.checkLayoutTwo, holder.checkBoxTwo, position * 3 + 1);

				holder.layoutOne.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						openItemDetail(position * 3);
					}
				});
				holder.layoutTwo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						openItemDetail(position * 3 + 1);
					}
				});

			} else if (((position + 1) * 3 - 2) <= items.size()) {
				final ContentItemInfo item1 = items.get(position * 3);
				imageLoader.displayImage(item1.getAvatar(), holder.iconOne,
						displayOptions, imageLoadingListener);
				holder.nameOne.setText(item1.getTitle() + " ");
				holder.authorOne.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						downloadItem(position * 3);
					}
				});

				holder.layoutOne.setVisibility(View.VISIBLE);
				// Both trailing slots keep their space, as in the two-item case.
				holder.layoutTwo.setVisibility(View.INVISIBLE);
				holder.layoutThree.setVisibility(View.INVISIBLE);
				bindCheck(holder.checkLayoutOne, holder.checkBoxOne, position * 3);

				holder.layoutOne.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						openItemDetail(position * 3);
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Field initialisers run before the constructor body, so this listener exists before the first
	 * getView even though it is declared below it.
	 */
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			switch (failReason.getType()) {
			// An out-of-memory failure empties both the memory and the disc cache of the shared
			// loader; other failure types leave the fail placeholder showing.
			case OUT_OF_MEMORY:
				imageLoader.clearMemoryCache();
				imageLoader.clearDiscCache();
				break;
			default:
				break;
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
		}
	};

	/**
	 * One group of cached views per slot, found once on inflate and reused through the row's tag.
	 */
	private static class ViewHolder {
		LinearLayout layoutOne;
		ImageViewCollectionDetails iconOne;
		TextView nameOne;
		TextView authorOne;
		RelativeLayout checkLayoutOne;
		CheckBox checkBoxOne;

		LinearLayout layoutTwo;
		ImageViewCollectionDetails iconTwo;
		TextView nameTwo;
		TextView authorTwo;
		RelativeLayout checkLayoutTwo;
		CheckBox checkBoxTwo;

		LinearLayout layoutThree;
		ImageViewCollectionDetails iconThree;
		TextView nameThree;
		TextView authorThree;
		RelativeLayout checkLayoutThree;
		CheckBox checkBoxThree;
	}

	/**
	 * setChecked does not fire the click listener, so binding only reads checked and only a user
	 * click writes it back.
	 */
	private void bindCheck(RelativeLayout checkLayout, CheckBox checkBox, final int index) {
		checkLayout.setVisibility(checkVisible ? View.VISIBLE : View.GONE);
		checkBox.setChecked(index < checked.length && checked[index]);
		checkBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (index < checked.length) {
					checked[index] = ((CheckBox) v).isChecked();
				}
			}
		});
	}

	public void setDownloadListener(CollectionDetails.ItemDownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	/**
	 * Redraws only on an actual change, since the check area of every visible slot depends on this
	 * flag.
	 */
	public void setCheckVisible(boolean visible) {
		if(checkVisible != visible) {
			checkVisible = visible;
			notifyDataSetChanged();
		}
	}

	/**
	 * position here is an item index, not a row index.
	 */
	private void openItemDetail(int position) {
		Intent intent = new Intent(activity, ItemBrokerActivity.class);
		intent.putExtra("_prev_scr", "topContent/");
		intent.putExtra("application_id", items.get(position).getApplicationId());
		intent.putExtra("_key_referer", "direct");
		intent.putExtra("package_id", items.get(position).getPackageName());
		intent.putExtra("_store_", "apps");
		activity.startActivity(intent);
	}

	/**
	 * If setDownloadListener was never called, the click only logs an error.
	 */
	private void downloadItem(int position) {
		if (downloadListener != null) {
			downloadListener.onItemDownload(items.get(position));
		} else {
			Log.e(TAG, "itemClickDownload is null");
		}
	}

	/**
	 * The package name is ignored; any change redraws all visible rows.
	 */
	public void onItemChanged(String pkgName) {
		notifyDataSetChanged();
	}

	public void onDownloadProgress(long progress, long total, String pkgName) {
		notifyDataSetChanged();
	}

	/**
	 * Returns the live array, not a copy, so the caller's writes change the adapter's selection.
	 */
	public boolean[] getCheckedStates() {
		return checked;
	}

	/**
	 * Counts the whole array, including items that are not on screen.
	 */
	public int countChecked() {
		int count = 0;
		for (int i = 0; i < checked.length; i++) {
			if (checked[i]) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Does not redraw; call notifyDataSetChanged afterwards for visible checkboxes to show the new
	 * states.
	 */
	public void setCheckState(CheckState state) {
		this.checkState = state;

		if(checkState == CheckState.IS_ALL_CHECKED) {
			for (int i = 0; i < items.size(); i++) {
				checked[i] = true;
			}
		} else if (checkState == CheckState.IS_NO_CHECKED) {
			for (int i = 0; i < items.size(); i++) {
				checked[i] = false;
			}
		}
	}

	public CheckState getCheckState() {
		return checkState;
	}
}
