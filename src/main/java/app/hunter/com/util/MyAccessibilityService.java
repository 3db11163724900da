package app.hunter.com.util;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import app.hunter.com.AppVnApplication;

/**
 * Automatic install without root (setting "__settings_auto_install_non_root"; AppUtil checks that
 * the user has switched this service on): while the setting is on, it presses the package
 * installer's buttons for the user, install (and its "next" steps) and then done.
 */
public class MyAccessibilityService extends AccessibilityService {

	/** The installer's button ids: install/next, then done. */
	private static final String[] BUTTON_IDS = { "ok_button", "done_button" };

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		if (!AppVnApplication.getPrefs().getBoolean("__settings_auto_install_non_root", false)
				|| event.getPackageName() == null) {
			return;
		}
		AccessibilityNodeInfo window = getRootInActiveWindow();
		if (window == null) {
			return;
		}
		for (String id : BUTTON_IDS) {
			for (AccessibilityNodeInfo button : window.findAccessibilityNodeInfosByViewId(event.getPackageName() + ":id/" + id)) {
				if (button.isEnabled()) {
					button.performAction(AccessibilityNodeInfo.ACTION_CLICK);
				}
			}
		}
	}

	@Override
	public void onInterrupt() {
	}
}
