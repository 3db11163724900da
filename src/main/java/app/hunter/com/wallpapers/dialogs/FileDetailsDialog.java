/*
 * Builds an alert dialog from the fragment arguments. The body is a padded vertical column of text
 * lines, one per detail present, under the title from the same arguments, with a single OK button
 * that only closes the dialog. setTypefaces has to be called before the dialog is created for the
 * text typeface to show.
 */
package app.hunter.com.wallpapers.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The details of a downloaded file (wallpaper): a title and the lines file name, size, path and
 * resolution, given in the arguments under the KEY_ names.
 */
public class FileDetailsDialog extends DialogFragment {

	public static final String TAG = "FileDetailsDialog";
	public static final String KEY_TITLE = "title";
	public static final String KEY_FILE_NAME = "file_name";
	public static final String KEY_SIZE = "size";
	public static final String KEY_PATH = "path";
	public static final String KEY_RESOLUTION = "resolution";

	/**
	 * These are held only in fields, not in the arguments, so a fragment recreated by the system
	 * starts with them null and uses default fonts.
	 */
	private Typeface titleTypeface, textTypeface, buttonTypeface;

	public void setTypefaces(Typeface titleTypeface, Typeface textTypeface, Typeface buttonTypeface) {
		this.titleTypeface = titleTypeface;
		this.textTypeface = textTypeface;
		this.buttonTypeface = buttonTypeface;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Without arguments an empty bundle is read instead, which gives a dialog with no title
		// and no lines rather than a crash.
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		LinearLayout content = new LinearLayout(getActivity());
		content.setOrientation(LinearLayout.VERTICAL);
		// Converts 16 dp to pixels. For example, 32 px at density 2.0.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		content.setPadding(padding, padding, padding, padding);
		String[] keys = { KEY_FILE_NAME, KEY_SIZE, KEY_PATH, KEY_RESOLUTION };
		for (String key : keys) {
			// Missing details are skipped, so the lines that remain keep their fixed order with no
			// blank rows.
			if (args.getString(key) == null) {
				continue;
			}
			TextView line = new TextView(getActivity());
			line.setText(args.getString(key));
			if (textTypeface != null) {
				line.setTypeface(textTypeface);
			}
			content.addView(line);
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle(args.getString(KEY_TITLE))
				.setView(content)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
