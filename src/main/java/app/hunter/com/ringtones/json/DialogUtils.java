/*
 * Builds a RingtoneMenuDialog showing the given name, hands it the caller's set-as, delete and
 * detail listeners, and shows it at once; nothing is kept, so each call creates a new dialog.
 */
package app.hunter.com.ringtones.json;

import android.content.Context;
import android.view.View;

import app.hunter.com.ringtones.dialog.RingtoneMenuDialog;

public class DialogUtils {

	public static void showDialog(Context context, String name, View.OnClickListener onSetAsClickListener, View.OnClickListener onDeleteClickListener, View.OnClickListener onDetailClickListener) {
		RingtoneMenuDialog ringtoneMenuDialog = new RingtoneMenuDialog(context);
		ringtoneMenuDialog.setName(name);
		ringtoneMenuDialog.setOnSetAsClickListener(onSetAsClickListener);
		ringtoneMenuDialog.setOnDeleteClickListener(onDeleteClickListener);
		ringtoneMenuDialog.setOnDetailClickListener(onDetailClickListener);
		ringtoneMenuDialog.show();
	}
}
