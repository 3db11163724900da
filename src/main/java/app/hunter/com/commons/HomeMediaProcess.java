/*
 * Picks the promote loader that matches a media menu type and starts it with the stored id,
 * request manager, listener and reload flag. Each requestMedia call builds a new loader. A change
 * made through setShouldReload therefore applies to the next call, not to a load already started.
 */
package app.hunter.com.commons;

import app.hunter.com.display.MenuSection;
import app.hunter.com.network.ApiManager;

/**
 * Fetches the media promote rows of home under promoteId: the wallpaper promote categories for
 * WALLPAPER (WallPromoteLoader, "GPWPHPT"), the ringtone promote types otherwise
 * (RingPromoteLoader, "GPRHPT"). The loader answers the listener itself, once, with the parsed
 * List of PromoteItem, or with onError when the request failed.
 */
public class HomeMediaProcess {
	private static String logTag = "HomePromoteMediaProcess";
	private boolean shouldReload = false;
	private ApiManager requestManager;
	private int promoteId;
	private MenuSection.SubType promoteType;
	private HomePromoteHelper.PromoteListener callback;

	public HomeMediaProcess(int promoteId, MenuSection.SubType promoteType, ApiManager requestManager, HomePromoteHelper.PromoteListener callback, boolean shouldReload) {
		this.promoteId = promoteId;
		this.promoteType = promoteType;
		this.requestManager = requestManager;
		this.callback = callback;
		this.shouldReload = shouldReload;
	}

	public void setShouldReload(boolean shouldReload) {
		this.shouldReload = shouldReload;
	}

	public void requestMedia() {
		LogUtil.logDebug(logTag, "requestMedia-promote_mode=" + promoteType);
		// Every type other than WALLPAPER goes to the ringtone loader, not only RINGTONE.
		if (promoteType == MenuSection.SubType.WALLPAPER) {
			new WallPromoteLoader(promoteId, promoteType, requestManager, callback, shouldReload).load();
		} else {
			new RingPromoteLoader(promoteId, promoteType, requestManager, callback, shouldReload).load();
		}
	}
}
