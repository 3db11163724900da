/*
 * Fills a list with content items, each row showing icon, name, author, version, size, rating and
 * a gift ribbon, plus a quick-menu button whose entries depend on whether the item is installed.
 * Images load through the shared ImageLoader using options fixed in the constructor. Menu choices
 * go to the ItemActionListener set by setListener, together with the adapter's category; uninstall
 * is the exception and is run directly by AppUtil. On API 11 and later the menu is a PopupMenu;
 * older devices get a QuickActionMenu offering the same choices under numeric ids.
 */
package app.hunter.com.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import app.hunter.com.R;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.model.ContentItemInfo;

import lib.android.compat.ui.widget.quickaction.menu.QuickActionItem;
import lib.android.compat.ui.widget.quickaction.menu.QuickActionMenu;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Locale;

public class ContentItemAdapter extends BaseAdapter {

	/**
	 * Callbacks for row actions; this adapter skips each call while no listener is set.
	 */
	public interface  ItemActionListener {		
		void onItemClicked(ContentItemInfo item);

		void onAppLaunch(String packageName);

		void onInstallRequested(String category, ContentItemInfo item);

		void onWishlistRequested(String category, ContentItemInfo item);

		void onRemoveRequested(String category, ContentItemInfo item);
	}

	private Activity activity;
	private ArrayList<ContentItemInfo> items;
	private LayoutInflater inflater;
	private Typeface lightTypeface,mediumTypeface;	
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Never reassigned in this class, so every install and wishlist request carries apps.
	 */
	private String category = "apps";
	private ItemActionListener listener;

	private DisplayImageOptions displayOptions;

	/**
	 * Both fonts are read from assets on each construction. The shared ImageLoader is initialised
	 * with a default configuration here, before any getView call uses displayImage.
	 */
	public ContentItemAdapter(Activity act, int dialog, ArrayList<ContentItemInfo> items){
		this.activity = act;
		this.items = items;
		this.inflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.lightTypeface = Typeface.createFromAsset(act.getAssets(), "fonts/Roboto-Light.ttf");
		this.mediumTypeface = Typeface.createFromAsset(act.getAssets(), "fonts/Roboto-Medium.ttf");
		imageLoader.init(ImageLoaderConfiguration.createDefault(act));
		// Loading and empty URIs show no_image and failures show ic_loadxam. Images are cached in
		// memory and on disk, decoded as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888),
		// and rotated by their EXIF orientation.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.no_image)
		.showImageForEmptyUri(R.drawable.no_image)
		.showImageOnFail(R.drawable.ic_loadxam)
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.build();
	}
	
	public void setListener(ItemActionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Returns the same value as getCount.
	 */
	public int getItemCount(){
		return this.items.size();
	}

	@Override
	public int getCount() {
		return this.items.size(); 
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * NewApi is suppressed because PopupMenu is created only after a runtime check for API 11
	 * (Honeycomb).
	 */
	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View view, ViewGroup parent) {

		final ItemViewHolder viewHolder;

		if (view == null) {
			view = inflater.inflate(R.layout.short_content_item, null);
			viewHolder = new ItemViewHolder();
			viewHolder.iconView = (ImageView) view.findViewById(R.id.icon);
			viewHolder.nameView = (TextView) view.findViewById(R.id.name);
			viewHolder.authorView = (TextView) view.findViewById(R.id.author);
			viewHolder.rateNumView = (TextView) view.findViewById(R.id.rateNum);
			viewHolder.ratingBar = (RatingBar) view.findViewById(R.id.rating);
			viewHolder.priceView = (TextView) view.findViewById(R.id.price);
			viewHolder.priceUnitView = (ImageView) view.findViewById(R.id.price_unit);
			viewHolder.quickMenuButton = (ImageButton) view.findViewById(R.id.btn_quick_menu);
			viewHolder.giftRibbonView = (ImageView) view.findViewById(R.id.ribbon_gift);
			viewHolder.versionView = (TextView) view.findViewById(R.id.version);
			viewHolder.sizeView = (TextView) view.findViewById(R.id.size);

			// Fonts are applied only when a row is created, because recycled rows keep them.
			viewHolder.nameView.setTypeface(mediumTypeface);
			viewHolder.authorView.setTypeface(lightTypeface);
			viewHolder.versionView.setTypeface(lightTypeface);
			viewHolder.sizeView.setTypeface(lightTypeface);
			viewHolder.rateNumView.setTypeface(lightTypeface);
			view.setTag(viewHolder);

		}else{
			viewHolder = (ItemViewHolder) view.getTag();
		}



		// Captured as final so the menu listeners act on the item bound when the listener was
		// attached; each later bind attaches new listeners.
		final ContentItemInfo item = items.get(position);
		// Only a giftbox value of exactly 1 shows the ribbon. Both branches set visibility because
		// a recycled row keeps its last value.
		if(item.getGiftbox() == 1){
			viewHolder.giftRibbonView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.giftRibbonView.setVisibility(View.GONE);
		}
		imageLoader.displayImage(item.getAvatar(), viewHolder.iconView, displayOptions);


		viewHolder.nameView.setText(item.getTitle());
		viewHolder.authorView.setText(item.getAuthor());
		// Version, size and rating count are filled into format strings; the size is first passed
		// through AppUtil.formatFileSize.
		viewHolder.versionView.setText(activity.getResources().getString(R.string.version_param, item.getVersion()));
		viewHolder.sizeView.setText(activity.getResources().getString(R.string.file_size_param, AppUtil.formatFileSize(item.getSize())));
		viewHolder.rateNumView.setText(activity.getResources().getString(R.string.ratenum_param, item.getTotalRate()));
		viewHolder.ratingBar.setRating(item.getRating());
		// The price unit is always hidden, and priceView shows the installed label only for
		// installed items; other items get empty price text.
		viewHolder.priceUnitView.setVisibility(View.INVISIBLE);

		if (item.isInstalled()) {
			// Locale.US keeps the uppercase label the same on every device locale, for example
			// avoiding Turkish dotted capitals.
			viewHolder.priceView.setText(activity.getString(R.string.installed).toUpperCase(Locale.US));
			viewHolder.priceUnitView.setVisibility(View.INVISIBLE);

			viewHolder.quickMenuButton.setVisibility(View.VISIBLE);

			// The button listener is replaced on every bind in both branches, so a recycled row
			// never keeps the menu of the other install state.
			viewHolder.quickMenuButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// PopupMenu exists from API 11. Below that, a QuickActionMenu with ids 1 for
					// launch and 2 for uninstall offers the same two actions.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						PopupMenu menu = new PopupMenu(activity, v);
						menu.getMenuInflater().inflate(R.menu.installed_app_menu, menu.getMenu());
						menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

							@Override
							public boolean onMenuItemClick(MenuItem menuItem) {
								switch (menuItem.getItemId()) {
								case R.id.menu_launch:
									if (listener != null) {
										listener.onAppLaunch(item.getPackageName());
									}
									break;

								// Uninstall bypasses the listener; AppUtil starts it directly with
								// the activity.
								case R.id.menu_uninstall:
									AppUtil.uninstallPackage(activity, item.getPackageName());
									break;

								default:
									break;
								}

								// Returning true marks every click as handled, including unknown
								// ids that do nothing.
								return true;
							}
						});
						menu.show();
					}else {
						QuickActionMenu menu = new QuickActionMenu(activity);
						menu.addItem(1, (R.string.launch));
						menu.addItem(2, (R.string.uninstall));
						menu.setOnItemSelectedListener(new QuickActionMenu.OnItemSelectedListener() {

							@Override
							public void onItemSelected(QuickActionItem actionItem) {
								switch (actionItem.getItemId()) {
								case 1:
									if (listener != null) {
										listener.onAppLaunch(item.getPackageName());
									}
									break;

								case 2:
									AppUtil.uninstallPackage(activity, item.getPackageName());
									break;
								default:
									break;
								}

							}
						});
						menu.show(v);
					}


				}
			});
		}else {
			// Clears the price text so a recycled row that showed an installed item does not keep
			// the installed label.
			viewHolder.priceView.setText("");
			viewHolder.quickMenuButton.setVisibility(View.VISIBLE);
			viewHolder.quickMenuButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						PopupMenu menu = new PopupMenu(activity, v);
						menu.getMenuInflater().inflate(R.menu.not_installed_app_menu, menu.getMenu());
						menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

							@Override
							public boolean onMenuItemClick(MenuItem menuItem) {
								switch (menuItem.getItemId()) {
								// Install and wishlist both go to the listener with the adapter's
								// category; nothing happens when no listener is set.
								case R.id.menu_install:
									if (listener != null) {
										listener.onInstallRequested(category, item);
									}
									break;

								case R.id.menu_add_wishlist:
									if (listener != null) {
										listener.onWishlistRequested(category, item);
									}
									break;

								default:
									break;
								}

								return true;
							}
						});
						menu.show();
					}else {
						// Here ids 1 and 2 mean install and wishlist, matching the switch below.
						QuickActionMenu menu = new QuickActionMenu(activity);
						menu.addItem(1, R.string.install);
						menu.addItem(2, R.string.menu_add_wishlist);
						menu.setOnItemSelectedListener(new QuickActionMenu.OnItemSelectedListener() {

							@Override
							public void onItemSelected(QuickActionItem actionItem) {
								switch (actionItem.getItemId()) {
								case 1:
									if (listener != null) {
										listener.onInstallRequested(category, item);
									}
									break;
								case 2:
									if (listener != null) {
										listener.onWishlistRequested(category, item);
									}
									break;
								default:
									break;
								}

							}
						});
						menu.show(v);
					}					
				}
			});
		}

		return view;
	}

	/**
	 * Holds the row's child views so that recycled rows skip the findViewById lookups.
	 */
	private static class ItemViewHolder {
		ImageView iconView; 
		TextView nameView;
		TextView authorView;
		TextView rateNumView;
		RatingBar ratingBar;
		TextView priceView;
		ImageView priceUnitView;
		ImageButton quickMenuButton;
		ImageView giftRibbonView;
		TextView versionView;
		TextView sizeView;
	}
}
