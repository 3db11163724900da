/*
 * Shows an alert list built from two parallel lists, labels and listeners, which are filled
 * together so that a tapped row's index picks its own listener.
 */
package app.hunter.com.wallpapers.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import app.hunter.com.R;

public class DialogUtils {

	/**
	 * The options of a downloaded wallpaper, titled with its file name: details, delete, set as
	 * wallpaper and view. A null listener leaves its entry out; the listeners get a null view.
	 */
	public static void showDialog(Context context, String name, final View.OnClickListener onDetailClickListener,
			final View.OnClickListener onDeleteClickListener, final View.OnClickListener onSetAsClickListener,
			final View.OnClickListener onViewClickListener, boolean cancelable) {
		final java.util.ArrayList<String> labels = new java.util.ArrayList<String>();
		final java.util.ArrayList<View.OnClickListener> listeners = new java.util.ArrayList<View.OnClickListener>();
		int[] labelIds = { R.string.details, R.string.delete, R.string.dled_set_as_wallpaper, R.string.dled_view };
		View.OnClickListener[] all = { onDetailClickListener, onDeleteClickListener, onSetAsClickListener, onViewClickListener };
		// Labels and listeners are added in the same step, so their indexes always match. For
		// example, with only delete and view given, the lists are [delete, view] and a tap on row
		// 1 runs the view listener.
		for (int i = 0; i < all.length; i++) {
			if (all[i] != null) {
				labels.add(context.getString(labelIds[i]));
				listeners.add(all[i]);
			}
		}
		// With cancelable false, back presses and outside taps do not close the dialog, so the
		// user has to pick an entry.
		new AlertDialog.Builder(context)
				.setTitle(name)
				.setCancelable(cancelable)
				.setItems(labels.toArray(new String[labels.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listeners.get(which).onClick(null);
					}
				})
				.show();
	}
}
