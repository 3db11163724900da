/*
 * Offers a text share as an in-app grid of apps. shareIntent builds the ACTION_SEND text intent
 * from the "title" and "text" arguments. onCreateDialog asks the package manager which activities
 * accept that intent and hands them to ShareAppAdapter. The listener then sends a fresh copy of
 * the intent straight to the chosen activity and closes the dialog.
 */
package app.hunter.com.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.GridView;

import java.util.List;

import app.hunter.com.adapter.ShareAppAdapter;

/**
 * Lets the user pick the app to share a text with, as a grid of the apps that take a text
 * share (ShareAppAdapter); the chosen app is started with the text.
 */
public class ShareDialogFragment extends DialogFragment {

	/**
	 * Called by ShareAppAdapter with the entry the user picked.
	 */
	public interface ShareAppListener {
		public void onAppSelected(ResolveInfo info);
	}

	public static ShareDialogFragment newInstance(String title, String text) {
		ShareDialogFragment f = new ShareDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("text", text);
		f.setArguments(args);
		return f;
	}

	private Intent shareIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getArguments().getString("title"));
		intent.putExtra(Intent.EXTRA_TEXT, getArguments().getString("text"));
		return intent;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String title = getArguments().getString("title");
		// Flags of 0 ask for all matching activities, not only default ones; an empty result gives
		// an empty grid.
		List<ResolveInfo> apps = getActivity().getPackageManager().queryIntentActivities(shareIntent(), 0);
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(3);
		grid.setAdapter(new ShareAppAdapter(getActivity(), apps, title, new ShareAppListener() {
			@Override
			public void onAppSelected(ResolveInfo info) {
				Intent intent = shareIntent();
				// Setting the component makes the intent explicit, so it opens the picked activity
				// with no system chooser in between.
				intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
				startActivity(intent);
				dismiss();
			}
		}));
		Dialog dialog = new Dialog(getActivity());
		dialog.setTitle(title);
		dialog.setContentView(grid);
		return dialog;
	}
}
