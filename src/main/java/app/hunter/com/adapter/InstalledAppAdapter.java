/*
 * Lists installed apps, each row with a selection checkbox and an action menu for launching or
 * uninstalling. Selection state is a boolean array parallel to the apps list, indexed by row
 * position, and setApps replaces both together, so changing the list clears every selection.
 * Tapping a checkbox updates the array and the app's own flag, then notifies the selection
 * listener. Uninstalling goes through a confirmation dialog before the package is removed.
 */
package app.hunter.com.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.hunter.com.R;
import app.hunter.com.listeners.RefreshListener;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.ConfirmDialogs;
import app.hunter.com.model.InstalledApp;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import lib.android.compat.ui.widget.quickaction.menu.QuickActionItem;
import lib.android.compat.ui.widget.quickaction.menu.QuickActionMenu;

import java.util.List;
import java.util.Locale;

public class InstalledAppAdapter extends ArrayAdapter<InstalledApp> {
	private FragmentActivity activity;
	private List<InstalledApp> apps;
	/**
	 * One flag per app at the same index. Its length is taken from the list size whenever a list
	 * is set. getChecked returns this same array, so callers read and can change the live state.
	 */
	private boolean[] checked;
	private RefreshListener selectionListener;
	/**
	 * Request code given to the confirm dialog and checked again in its callback. This ties the
	 * positive button to this dialog.
	 */
	private static int REQUEST_CODE = 10;

	public InstalledAppAdapter(FragmentActivity activity, int resource,
			List<InstalledApp> values) {
		super(activity, resource, values);
		this.activity = activity;
		this.apps = values;
		this.checked = new boolean[apps.size()];
	}

	public void setApps(List<InstalledApp> apps) {
		this.apps = apps;
		this.checked = new boolean[apps.size()];
	}

	public boolean[] getChecked() {
		return checked;
	}

	/**
	 * Only changes the flags. Rows show the new state once the adapter is notified, because
	 * getView reads the array each time it binds a row.
	 */
	public void setAllChecked(boolean select) {
		for (int i = 0; i < checked.length; i++) {
			checked[i] = select;
		}
	}

	/**
	 * Must be set before any checkbox is tapped, because the click handler calls it without a null
	 * check.
	 */
	public void setSelectionListener(RefreshListener listener) {
		this.selectionListener = listener;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		InstalledAppViewHolder holder = null;
		// New rows inflate the layout and store their looked-up children in a tag holder. Recycled
		// rows reuse that holder.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			convertView = inflater
					.inflate(R.layout.installed_app, null);
			holder = new InstalledAppViewHolder();
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_select_file);
			holder.menuButton = (ImageButton) convertView
					.findViewById(R.id.btn_quick_menu);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.installed_app_icon);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.installed_app_name);
			holder.versionView = (TextView) convertView
					.findViewById(R.id.installed_app_version);
			convertView.setTag(holder);
		} else {
			holder = (InstalledAppViewHolder) convertView.getTag();
		}

		// Read from apps so the item agrees with getCount after setApps.
		final InstalledApp item = apps.get(position);
		if (item != null) {
			if (item.getIconDrawable() != null) {
				holder.iconView.setImageDrawable(item.getIconDrawable());
			}
			holder.nameView.setText(item.getName());
			holder.versionView.setText("ver " + item.versionName + " build "
					+ item.versionCode);
			// Listeners are assigned again on every bind, because a recycled view may have served
			// another position. Each listener captures this call's position and item.
			holder.checkBox.setChecked(checked[position]);
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					if (cb.isChecked()) {
						checked[position] = true;
						item.setCheck(true);
					} else {
						checked[position] = false;
						item.setCheck(false);
					}
					selectionListener.onRefresh();
				}
			});

			holder.menuButton.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(final View v) {
					// PopupMenu is only used from API 11. Older devices get the library quick
					// action menu with the same two actions, keyed by ids 1 and 2.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						PopupMenu popup = new PopupMenu(activity, v);
						MenuInflater inflater = popup.getMenuInflater();
						inflater.inflate(R.menu.installed_app_menu,
								popup.getMenu());
						popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							public boolean onMenuItemClick(MenuItem item) {
								switch (item.getItemId()) {
								case R.id.menu_launch:
									Intent intent = activity
											.getPackageManager()
											.getLaunchIntentForPackage(
													apps.get(position)
															.getPackageName());
									// The package manager returns null for a package with no
									// launcher activity, and in that case nothing is started.
									if (intent != null) {
										activity.startActivity(intent);
									}
									break;
								case R.id.menu_uninstall:
									uninstallApp(apps.get(position)
											.getPackageName());
									break;
								}
								return true;
							}
						});
						popup.show();
					} else {
						QuickActionMenu menu = new QuickActionMenu(activity);
						menu.addItem(1, R.string.open);
						menu.addItem(2, R.string.uninstall);
						menu.setOnItemSelectedListener(new QuickActionMenu.OnItemSelectedListener() {
							public void onItemSelected(QuickActionItem item) {
								switch (item.getItemId()) {
								case 1:
									Intent intent = activity
											.getPackageManager()
											.getLaunchIntentForPackage(
													apps.get(position)
															.getPackageName());
									if (intent != null) {
										activity.startActivity(intent);
									}
									break;
								case 2:
									uninstallApp(apps.get(position)
											.getPackageName());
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
		return convertView;
	}

	private void uninstallApp(final String packageName) {
		ISimpleDialogListener listener = new ISimpleDialogListener() {
			
			@Override
			public void onPositiveButtonClicked(int requestCode, Object values) {
				// Callbacks carrying any other request code are ignored.
				if (requestCode == REQUEST_CODE) {
					AppUtil.uninstallPackage(activity, packageName);
				}
			}
			@Override
			public void onNeutralButtonClicked(int arg0, Object arg1) {
			}
			@Override
			public void onNegativeButtonClicked(int arg0, Object arg1) {
			}
		};
		String title = activity.getResources().getString(R.string.confirm_uninstall);
		// Button labels are upper-cased with a fixed locale, so the result does not depend on the
		// device language.
		String ok = activity.getString(R.string.ok).toUpperCase(Locale.US);
		String cancel = activity.getString(R.string.close).toUpperCase(Locale.US);
		ConfirmDialogs.showConfirmWithReturnValue(activity,activity.getSupportFragmentManager(), title, ok, cancel, REQUEST_CODE, null, listener);
	}

	private static class InstalledAppViewHolder {
		CheckBox checkBox;
		ImageView iconView;
		TextView nameView;
		TextView versionView;
		ImageButton menuButton;
	}
}
