/*
 * Represents one installed app as a row that builds its own view in a mixed-type list, reporting
 * the list-item view type. A row shows the app's icon, name and current version, and also the
 * newer version when one is known. The newer version decides which action menu the row offers.
 * Tapping the menu button first notifies the action listener, then opens either the update menu
 * (update, view details, backup, uninstall) or the installed menu (launch, settings, view details,
 * backup, uninstall). Equality depends only on the package name.
 */
package app.hunter.com.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.hunter.com.ItemBrokerActivity;
import app.hunter.com.R;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.BackupTask;
import app.hunter.com.view.RecyclingImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import lib.android.compat.ui.widget.quickaction.menu.QuickActionItem;
import lib.android.compat.ui.widget.quickaction.menu.QuickActionMenu;

public class InstalledAppItem implements ListRow {
	/**
	 * Shared loader used when the row has no icon drawable and must fetch imageUrl instead.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private String name;//Name of app
	private String version;//Current version
	/**
	 * Null or empty means no update is known. A non-empty value shows the new-version line and
	 * selects the update menu.
	 */
	private String newVersion;//New version
	private String packageName;
	private String imageUrl;
	private DisplayImageOptions displayOptions;
	private ActionListener actionListener;
	private UpdateListener updateListener;
	private Drawable iconDrawable;
	/**
	 * Only the update menu's view-details action passes this to the details screen.
	 */
	private String applicationId;
	private Activity activity;
	private Typeface typeface;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public String getVersion() {
		return version;
	}
	
	public void setNewVersion(String version) {
		this.newVersion = version;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String pkgName) {
		this.packageName = pkgName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}

	public String getApplicationId() {
		return applicationId;
	}

	/**
	 * Loads the light font and builds the image display options once per item. packageName and
	 * imageUrl are not taken here and must be set through their setters before the menu actions or
	 * the remote icon use them.
	 */
	public InstalledAppItem(Activity activity, String name, String applicationId,
			String version, String newVersion, Drawable icon) {
		this.name = name;
		this.activity = activity;
		this.version = version;
		this.newVersion = newVersion;
		this.iconDrawable = icon;
		this.applicationId =applicationId;
		
		typeface = Typeface.createFromAsset(activity.getAssets(),
				"fonts/Roboto-Light.ttf");
		// Initialises the shared image loader with a default configuration from this activity,
		// ahead of any displayImage call in getView.
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(activity));
		// A placeholder shows while loading and for a null or empty URL, and a different image
		// shows on failure. Images are cached in memory and on disk and decoded as RGB_565, which
		// uses two bytes per pixel instead of four. EXIF orientation is respected.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.ic_loadxam).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
				.considerExifParams(true).build();
	}

	public void setActionListener(ActionListener listener) {
		this.actionListener = listener;
	}
	
	public void setUpdateListener(UpdateListener listener) {
		this.updateListener = listener;
	}
	
	@Override
	public int getViewType() {
		return MixedItemAdapter.ViewType.LIST_ITEM.ordinal();
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		ManageViewHolder holder = null;
		// New rows inflate the layout and cache their child views in a tag holder. Recycled rows
		// read the holder back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.app_installed_item, null);
			holder = new ManageViewHolder();
			holder.iconView = (RecyclingImageView) convertView
					.findViewById(R.id.manage_app_icon);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.manage_name);
			holder.currentVersionView = (TextView) convertView
					.findViewById(R.id.manage_current_version);
			holder.newVersionView = (TextView) convertView
					.findViewById(R.id.manage_new_version);
			holder.quickMenuButton = (ImageButton) convertView
					.findViewById(R.id.btn_quick_menu);
			convertView.setTag(holder);
		} else {
			holder = (ManageViewHolder) convertView.getTag();
		}
		
		// A local drawable takes priority. Otherwise the icon is loaded from imageUrl with the
		// placeholders configured in the constructor.
		if(iconDrawable!=null){
			holder.iconView.setImageDrawable(iconDrawable);
		} else {
			imageLoader.displayImage(imageUrl, holder.iconView, displayOptions);
		}
		
		holder.nameView.setText(name);
		holder.nameView.setTypeface(typeface);
		// String.format fills the version into the resource text, then Html.fromHtml turns the
		// markup in that text into styled text.
		holder.currentVersionView.setText(Html.fromHtml(String.format(activity.getResources().getString(R.string.version_param),version)));
		
		// Visibility is set in both branches, because a recycled view may still be hidden or shown
		// from its previous row.
		if (TextUtils.isEmpty(newVersion)) {
			holder.newVersionView.setVisibility(View.GONE);
		} else {
			holder.newVersionView.setText(Html.fromHtml(String.format(activity.getResources().getString(R.string.version_new_param),newVersion)));
			holder.newVersionView.setVisibility(View.VISIBLE);
		}

		holder.quickMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// The action listener hears about the tap before any menu opens, whichever menu
				// follows.
				if(actionListener!=null){
					actionListener.onAction(InstalledAppItem.this);
				}
				// A known newer version selects the update menu. Otherwise the plain installed-app
				// menu is used.
				if (!TextUtils.isEmpty(newVersion)) {
					// PopupMenu is only used from API 11. Older devices use the library quick
					// action menu, whose numeric ids are matched in its switch.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						PopupMenu popup = new PopupMenu(activity, view);
						MenuInflater inflater = popup.getMenuInflater();
						inflater.inflate(R.menu.updatable_app_menu, popup.getMenu());
						popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
									public boolean onMenuItemClick(MenuItem item) {
										switch (item.getItemId()) {
										case R.id.menu_update:
											if(updateListener!=null){
											}
											break;
										case R.id.menu_view_details:
											// Opens the item screen for this app, passing the
											// application id and package name along with fixed
											// values for the previous screen, referer and store.
											Intent intent = new Intent(activity, ItemBrokerActivity.class);
				        					intent.putExtra("_prev_scr", "manage");
				        					intent.putExtra("application_id", applicationId);
				        					intent.putExtra("package_id", packageName);
				        					intent.putExtra("_key_referer", "direct");	
				        					intent.putExtra("_store_", "apps");
				        					activity.startActivity(intent);
											break;
										case R.id.menu_backup:
											// The backup file name joins the app name, version and
											// extension without separators. For example, name
											// "Notes" and version "1.2" give "Notes1.2.apk". The
											// task receives the package name to back up.
											BackupTask task = new BackupTask(activity, name, name+version+".apk");
											task.execute(packageName);
											break;
										case R.id.menu_uninstall:
											AppUtil.uninstallPackage(activity, packageName);
											break;
										default:
											break;
										}
										return true;
									}
								});
						popup.show();
					} else {
						QuickActionMenu menu = new QuickActionMenu(activity);
						menu.addItem(1, R.string.update);
						menu.addItem(2, R.string.view_details);
						menu.addItem(3, R.string.backup);
						menu.addItem(4, R.string.uninstall);
						menu.setOnItemSelectedListener(new QuickActionMenu.OnItemSelectedListener() {
									public void onItemSelected(QuickActionItem item) {
										switch (item.getItemId()) {
										case 1:
											if(updateListener!=null){
											}
											break;
										case 2:
											Intent intent = new Intent(activity, ItemBrokerActivity.class);
				        					intent.putExtra("_prev_scr", "manage");
				        					intent.putExtra("application_id", applicationId);
				        					intent.putExtra("package_id", packageName);
				        					intent.putExtra("_key_referer", "direct");	
				        					intent.putExtra("_store_", "apps");
				        					activity.startActivity(intent);
											break;
										case 3:
											BackupTask task = new BackupTask(activity, name, name+version+".apk");
											task.execute(packageName);
											break;
										case 4:
											AppUtil.uninstallPackage(activity, packageName);
											break;
										default:
											break;
										}
									}
								});
						menu.show(view);
					}

				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						PopupMenu popup = new PopupMenu(activity, view);
						MenuInflater inflater = popup.getMenuInflater();
						inflater.inflate(R.menu.installed_app_menu, popup.getMenu());
						popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
									public boolean onMenuItemClick(MenuItem item) {
										switch (item.getItemId()) {
										case R.id.menu_launch:
											PackageManager pm = activity.getPackageManager();
											// Null when the package has no launcher activity, in
											// which case nothing starts.
											Intent intent = pm.getLaunchIntentForPackage(packageName);
											if (intent != null) {
												// FLAG_ACTIVITY_NEW_TASK makes the launched app run
												// in its own task.
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												activity.startActivity(intent);
											}
											break;
										case R.id.menu_manage_details:
											AppUtil.openAppSettings(activity, packageName);
											break;
										case R.id.menu_view_details:
											// This details request carries only the package name,
											// with no application id.
											Intent importIntent = new Intent(activity, ItemBrokerActivity.class);
				        					importIntent.putExtra("_prev_scr", "manage");
				        					importIntent.putExtra("package_id", packageName);
				        					importIntent.putExtra("_key_referer", "direct");
				        					importIntent.putExtra("_store_", "apps");
				        					activity.startActivity(importIntent);
											break;
										case R.id.menu_backup:
											BackupTask task = new BackupTask(activity, name, name+version+".apk");
											task.execute(packageName);
											break;
										case R.id.menu_uninstall:
											AppUtil.uninstallPackage(activity, packageName);
											break;
										default:
											break;
										}
										return true;
									}
								});
						popup.show();
					} else {
						QuickActionMenu menu = new QuickActionMenu(activity);
						menu.addItem(1, R.string.launch);
						menu.addItem(2, R.string.view_details);
						menu.addItem(3, R.string.backup);
						menu.addItem(4, R.string.uninstall);
						menu.setOnItemSelectedListener(new QuickActionMenu.OnItemSelectedListener() {
									public void onItemSelected(
											QuickActionItem item) {
										switch (item.getItemId()) {
										case 1:
											Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
											if (intent != null) {
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												activity.startActivity(intent);
											}
											break;
										case 2:
											AppUtil.openAppSettings(activity, packageName);
											break;
										case 3:
											BackupTask task = new BackupTask(activity, name, name+version+".apk");
											task.execute(packageName);
											break;
										case 4:
											AppUtil.uninstallPackage(activity, packageName);
											break;
										default:
											break;
										}
									}
								});
						menu.show(view);
					}
				}
			}
		});
		return convertView;
	}
	

	@Override
	public boolean equals(Object o) {
		// Items are equal when their package names match, whatever their name, version or icon.
		// This item's package name must be set, because it is dereferenced here.
		if (o instanceof InstalledAppItem) {
			InstalledAppItem other = (InstalledAppItem) o;
			if (packageName.equals(other.getPackageName())){
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Called with the tapped item each time its menu button is pressed.
	 */
	public interface ActionListener {
		public void onAction(InstalledAppItem item);
	}
	
	public interface UpdateListener {
		public void onUpdate(UpdatableAppItem item);	
	}

	/**
	 * Child views of one row, stored as the row's tag so findViewById runs once per inflated view.
	 */
	private class ManageViewHolder {
		private RecyclingImageView iconView;
		private TextView nameView;
		private TextView currentVersionView;
		private TextView newVersionView;
		private ImageButton quickMenuButton;
	}

}
