/*
 * Sizes the host activity's window when the fragment attaches and builds a title-less dialog with
 * an optional nine-patch background. The base size is 127 by 85 units of 5 dp, swapped to 85 by
 * 127 when the SDK is not set to landscape. fitToScreen trims that size in three-unit steps.
 * Subclasses supply the layout, views, listeners and background path, and share the context,
 * preferences, logger and extras fields with listener classes in this package.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralbetec.gamesdk.v4.commons.RalbetecLogger;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.RalbetecUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import android.support.v4.app.DialogFragment;

import java.util.Hashtable;

public abstract class BaseDialogFragment2 extends DialogFragment {

	protected Context context;
	/**
	 * Read by listeners such as the dial-call handler to get the support phone number.
	 */
	protected RalbetecPreferencesHelper preferences;
	/**
	 * Used by the maintenance callbacks to log results.
	 */
	protected RalbetecLogger logger;
	protected Hashtable<String, String> extras;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// These are the attributes of the activity's own window, not the dialog's; they are
		// written back before super.onAttach runs.
		android.view.WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// One unit is the pixel size of 5 dp, so at 2x density it is 10 px and the base size is
		// 1270 by 850 px.
		int zoomFactor = RalbetecUtils.dpToPx(getActivity(), 5);
		boolean isLandscape = RalbetecUtils.isLandscape(activity);
		
		int maxWidth = RalbetecGameSDK.getInstance().screenWidth;
		int maxHeight = RalbetecGameSDK.getInstance().screenHeight;
		int width = zoomFactor * 127;
		int height = zoomFactor * 85;
		
		if (RalbetecGameSDK.getInstance().landscapeOrientation) {
			Point fitPos = fitToScreen(maxWidth, maxHeight, width, height, zoomFactor);
			int desireWidth = fitPos.x;
			int desireHeight = fitPos.y;
			
			// Only in landscape is the fitted size used; otherwise the window spans the screen
			// less one unit per side, e.g. 1080 px wide with a 10 px unit gives 1060.
			params.width = isLandscape ? desireWidth : (RalbetecGameSDK.getInstance().screenWidth - (zoomFactor * 2));
			params.height = isLandscape ? desireHeight : (RalbetecGameSDK.getInstance().screenHeight - (zoomFactor * 2));
		} else {
			// Width and height are swapped, so a portrait-set SDK starts from 85 units wide by 127
			// tall.
			Point fitPos = fitToScreen(maxWidth, maxHeight, height, width, zoomFactor);
			int desireWidth = fitPos.x;
			int desireHeight = fitPos.y;
			
			params.width = isLandscape ? desireWidth : (RalbetecGameSDK.getInstance().screenWidth - (zoomFactor * 2));
			params.height = isLandscape ? desireHeight : (RalbetecGameSDK.getInstance().screenHeight - (zoomFactor * 2));
		}

		Log.i("onAttachDialog", "onCreateBaseDialog: params.width:" + params.width + ",params.height:" + params.height);
		
		activity.getWindow().setAttributes(params);
		super.onAttach(activity);
	}
	
	// Shrinks a size larger than half the screen in steps of three units until it fits the screen
	private static Point fitToScreen(int maxWidth, int maxHeight, int desireWidth, int desireHeight, int min) {
		// The loops below only shrink the size, and each pass removes min*3 px.
		int draftWidth = desireWidth;
		int draftHeight = desireHeight;
		
		// Once a size exceeds half the screen, one step is always taken even if it already fits.
		// For example, a 1920x1080 screen with min 10 turns 1270 into 1240 and 850 into 820, while
		// a 1080-wide screen takes 1270 down seven steps to 1060.
		if (desireWidth > (maxWidth / 2)) {
			do {
				draftWidth = draftWidth - (min * 3);
			} while (draftWidth > maxWidth);
		}
		
		if (desireHeight > (maxHeight / 2)) {
			do {
				draftHeight = draftHeight - (min * 3);
			} while (draftHeight > maxHeight);
		}
		
		return new Point(draftWidth, draftHeight);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Title removal is requested here, before any content is set on the window, because
		// requestFeature must come before setContentView.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		if (getBackgroundImagePath() != null) {
			Bitmap bitmap = RalbetecUtils.loadBitmap(getBackgroundImagePath());
			// The context field must be non-null by now, and the loaded bitmap must carry
			// nine-patch chunk data for the drawable to stretch correctly.
			dialog.getWindow().setBackgroundDrawable(new NinePatchDrawable(context.getResources(), bitmap, bitmap.getNinePatchChunk(), 
					new Rect(), null));
		}
		
		return dialog;
	}

	/**
	 * Of these hooks, only getBackgroundImagePath is called in this class.
	 */
	protected abstract void initViews();
	protected abstract int getLayoutId();
	protected abstract int getTitleId();
	protected abstract String getBackgroundImagePath();
	protected abstract void bindListeners();
	protected abstract View getContentView();

}
