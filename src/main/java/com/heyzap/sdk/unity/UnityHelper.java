/*
 * Bridges a Unity game's calls to the Heyzap ads SDK on Android: static methods fetch, check and
 * display interstitial, video, incentivized and banner ads against UnityPlayer.currentActivity,
 * and the top-level static methods each log and rethrow any RuntimeException. start registers
 * UnityCallback and UnityNetworkCallback listeners, which turn SDK events into "event,tag" strings
 * sent through UnityPlayer.UnitySendMessage to named Unity objects. The static bannerId, set by
 * showBanner and cleared by destroyBanner, is shared with the banner callbacks, whose SDK events
 * carry no tag of their own.
 */
package com.heyzap.sdk.unity;

import android.content.Context;
import android.view.Gravity;

import com.heyzap.internal.Constants;
import com.heyzap.internal.Logger;
import com.heyzap.mediation.adapters.ChartboostAdapter;
import com.heyzap.sdk.ads.BannerAd;
import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;
import com.heyzap.sdk.ads.VideoAd;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class UnityHelper {
	/**
	 * Assigned to HeyzapAds.framework in start, before the SDK itself is started.
	 */
	private static final String PLATFORM_UNITY = "unity3d";

	/**
	 * Compared case-insensitively in showBanner; only "top" changes the gravity, so "bottom"
	 * behaves the same as any other value.
	 */
	private static final String POSITION_TOP = "top";
	private static final String POSITION_BOTTOM = "bottom";

	/**
	 * Each event name becomes the text before the comma in the message a Unity object receives.
	 */
	private static final String EVENT_SHOW = "show";
	private static final String EVENT_AVAILABLE = "available";
	private static final String EVENT_CLICK = "click";
	private static final String EVENT_HIDE = "hide";
	private static final String EVENT_FAILED = "failed";
	private static final String EVENT_FETCH_FAILED = "fetch_failed";
	private static final String EVENT_AUDIO_STARTING = "audio_starting";
	private static final String EVENT_AUDIO_FINISHED = "audio_finished";
	private static final String EVENT_INCENTIVIZED_COMPLETE = "incentivized_result_complete";
	private static final String EVENT_INCENTIVIZED_INCOMPLETE = "incentivized_result_incomplete";
	private static final String EVENT_LOADED = "loaded";
	private static final String EVENT_ERROR = "error";

	/**
	 * Names of the Unity objects that UnitySendMessage addresses; each ad type reports to its own
	 * object.
	 */
	private static final String VIDEO_AD_TARGET = "HZVideoAd";
	private static final String INCENTIVIZED_AD_TARGET = "HZIncentivizedAd";
	private static final String INTERSTITIAL_AD_TARGET = "HZInterstitialAd";
	private static final String BANNER_AD_TARGET = "HZBannerAd";
	private static final String HEYZAP_ADS_TARGET = "HeyzapAds";

	/**
	 * Method invoked on those objects; network events use a separate method on the HeyzapAds
	 * object.
	 */
	private static final String SET_CALLBACK_METHOD = "SetCallback";
	private static final String SET_NETWORK_CALLBACK_METHOD = "SetNetworkCallbackMessage";

	/**
	 * Tag of the last banner shown; null before any showBanner and after destroyBanner, and left
	 * unchanged by hideBanner.
	 */
	private static String bannerId = null;

	/**
	 * Private, so the helper is only used through its static methods.
	 */
	private UnityHelper() {

	}

	/**
	 * Listeners are registered only here, so ad events reach Unity only after this has run.
	 */
	public static void start(String publisherID, int flags) {
		try {

			HeyzapAds.framework = PLATFORM_UNITY;
			HeyzapAds.start(publisherID, UnityPlayer.currentActivity, flags);
			// Plugin mode is switched on after start and before the listeners are set.
			HeyzapAds.setPluginMode(Boolean.valueOf(true));

			InterstitialAd.setOnStatusListener(new UnityCallback(INTERSTITIAL_AD_TARGET, SET_CALLBACK_METHOD));
			VideoAd.setOnStatusListener(new UnityCallback(VIDEO_AD_TARGET, SET_CALLBACK_METHOD));
			// UnityCallback implements both incentivized listener interfaces, so the casts select
			// which setter receives it; both incentivized instances report to the same object and
			// method.
			IncentivizedAd.setOnStatusListener((HeyzapAds.OnStatusListener) new UnityCallback(INCENTIVIZED_AD_TARGET, SET_CALLBACK_METHOD));
			IncentivizedAd.setOnIncentiveResultListener((HeyzapAds.OnIncentiveResultListener) new UnityCallback(INCENTIVIZED_AD_TARGET, SET_CALLBACK_METHOD));
			BannerAd.setBannerListener(new UnityCallback(BANNER_AD_TARGET, SET_CALLBACK_METHOD));

            HeyzapAds.setNetworkCallbackListener(new UnityNetworkCallback(HEYZAP_ADS_TARGET,
                    SET_NETWORK_CALLBACK_METHOD));

		} catch (RuntimeException e) {
            Logger.error("Exception in start", e);
			throw e;
		}
	}

	public static boolean onBackPressed() {
		try {
			return HeyzapAds.onBackPressed();
		} catch (RuntimeException e) {
            Logger.error("Exception in onBackPressed", e);
			throw e;
		}
	}

	public static boolean isNetworkInitialized(String network) {
		try {
			return HeyzapAds.isNetworkInitialized(network);
		} catch (RuntimeException e) {
            Logger.error("Exception in isNetworkInitialized", e);
			throw e;
		}
	}

	/**
	 * Returns "left top width height" from the view's position within its parent, for example "0
	 * 1704 1080 216"; an empty string means there is no banner or it is not attached to a parent.
	 */
	public static String getBannerDimensions() {
		try {
			BannerAdView banner = BannerAd.getCurrentBannerAdView();

			if(banner != null && banner.getParent() != null) {
				return banner.getLeft() + " " + banner.getTop() + " " + banner.getWidth() + " " + banner.getHeight();
			} else {
				return "";
			}
		} catch (RuntimeException e) {
            Logger.error("Exception in getBannerDimensions", e);
			throw e;
		}
	}

	public static void showInterstitial(String tag) {
		try {
			InterstitialAd.display(UnityPlayer.currentActivity, tag);
		} catch (RuntimeException e) {
            Logger.error("Exception in showInterstitial", e);
			throw e;
		}
	}

	public static boolean isInterstitialAvailable(String tag) {
		try {
			return InterstitialAd.isAvailable(tag);
		} catch (RuntimeException e) {
            Logger.error("Exception in isInterstitialAvailable", e);
			throw e;
		}
	}

	public static void fetchInterstitial(String tag) {
		try {
			InterstitialAd.fetch(tag);
		} catch (RuntimeException e) {
            Logger.error("Exception in fetchInterstitial", e);
			throw e;
		}
	}

	public static void showIncentivized(String tag) {
		try {
			IncentivizedAd.display(UnityPlayer.currentActivity, tag);
		} catch (RuntimeException e) {
            Logger.error("Exception in showIncentivized", e);
			throw e;
		}
	}

	/**
	 * Passes custom info with no tag; the argument order differs from displayWithData below.
	 */
	public static void showIncentivizedWithCustomInfo(String customInfo) {
		try {
			IncentivizedAd.displayWithCustomInfo(customInfo, UnityPlayer.currentActivity);
		} catch (RuntimeException e) {
            Logger.error("Exception in showIncentivizedWithCustomInfo", e);
			throw e;
		}
	}
	
	public static void showIncentivizedWithData(String tag, String customInfo) {
		try {
			IncentivizedAd.displayWithData(UnityPlayer.currentActivity, tag, customInfo);
		} catch (RuntimeException e) {
            Logger.error("Exception in showIncentivized", e);
			throw e;
		}
	}

	public static boolean isIncentivizedAvailable(String tag) {
		try {
			return IncentivizedAd.isAvailable(tag);
		} catch (RuntimeException e) {
            Logger.error("Exception in isIncentivizedAvailable", e);
			throw e;
		}
	}

	public static void fetchIncentivized(String tag) {
		try {
			IncentivizedAd.fetch(tag);
		} catch (RuntimeException e) {
            Logger.error("Exception in fetchIncentivized", e);
			throw e;
		}
	}

	public static void showVideo(String tag) {
		try {
			VideoAd.display(UnityPlayer.currentActivity, tag);
		} catch (RuntimeException e) {
            Logger.error("Exception in showVideo", e);
			throw e;
		}
	}

	public static boolean isVideoAvailable(String tag) {
		try {
			return VideoAd.isAvailable(tag);
		} catch (RuntimeException e) {
            Logger.error("Exception in isVideoAvailable", e);
			throw e;
		}
	}

	public static void fetchVideo(String tag) {
		try {
			VideoAd.fetch(tag);
		} catch (RuntimeException e) {
            Logger.error("Exception in fetchVideo", e);
			throw e;
		}
	}

	public static void showNetworkActivity() {
		try {
			HeyzapAds.showNetworkActivity((Context) UnityPlayer.currentActivity);
		} catch (RuntimeException e) {
            Logger.error("Exception in showNetworkActivity", e);
			throw e;
		}
	}

	public static String getCustomPublisherData() {
		try {
			// If the SDK returned null here, the resulting NullPointerException would be logged
			// and rethrown like any other RuntimeException.
			return HeyzapAds.getCustomPublisherData().toString();
		} catch (RuntimeException e) {
            Logger.error("Exception in getCustomPublisherData", e);
			throw e;
		}
	}

	/**
	 * Example: ("menu", "TOP") displays at Gravity.TOP with tag "menu"; (null, null) displays at
	 * Gravity.BOTTOM with Constants.DEFAULT_TAG.
	 */
	public static void showBanner(String hzIdentifier, String position) {
		try {

			String tag = hzIdentifier;

			if(tag == null)
				tag = Constants.DEFAULT_TAG;

			int gravity = Gravity.BOTTOM;

			if(position != null && position.toLowerCase(Locale.US).equals(POSITION_TOP)) {
				gravity = Gravity.TOP;
			}

			BannerAd.display(UnityPlayer.currentActivity, gravity, tag);
			// Recorded only after display returns without throwing, so a failed display keeps the
			// previous tag.
			bannerId = tag;

		} catch (RuntimeException e) {
            Logger.error("Exception in showBanner", e);
			throw e;
		}
	}

	/**
	 * Leaves bannerId set, so banner events after a hide still report the last tag.
	 */
	public static void hideBanner() {
		try {
			BannerAd.hide();
		} catch (RuntimeException e) {
            Logger.error("Exception in hideBanner", e);
			throw e;
		}
	}

	public static void destroyBanner() {
		try {
			BannerAd.destroy();
			// Cleared only after destroy returns; later banner events then send an empty tag.
			bannerId = null;
		} catch (RuntimeException e) {
            Logger.error("Exception in destroyBanner", e);
			throw e;
		}
	}



	/**
	 * Goes straight to the ChartboostAdapter singleton by location name instead of through the
	 * HeyzapAds tag methods.
	 */
	public static void chartboostLocationFetch(String location) {
		try {
			Logger.debug("UnityHelper - chartboostLocationFetch - location: %s", new Object[]{location});

			ChartboostAdapter.getInstance().fetchLocation(location);
		} catch (RuntimeException e) {
            Logger.error("Exception in chartboostLocationFetch", e);
			throw e;
		}
	}

	public static void chartboostLocationShow(String location) {
		try {
			Logger.debug("UnityHelper - chartboostLocationShow - location: %s", new Object[]{location});
			
			ChartboostAdapter.getInstance().showLocation(location);
		} catch (RuntimeException e) {
            Logger.error("Exception in chartboostLocationShow", e);
			throw e;
		}
	}

	public static boolean chartboostLocationIsAvailable(String location) {
		try {
			// The result is logged before it is returned.
			boolean result = ChartboostAdapter.getInstance().isLocationAvailable(location);

			Logger.debug("UnityHelper - chartboostLocationIsAvailable - location: %s, available: %s", new Object[]{location, String.valueOf(result)});
			
			return result;
		} catch (RuntimeException e) {
            Logger.error("Exception in chartboostLocationIsAvailable", e);
			throw e;
		}
	}
	
	/**
	 * Turns on this module's Logger and the SDK's debug flag together; hideDebugLogs turns both
	 * off.
	 */
	public static void showDebugLogs() {
		try {
            Logger.setDebugEnabled(true);
            HeyzapAds.setDebugEnabled(true);
		} catch (RuntimeException e) {
            Logger.error("Exception in showDebugLogs", e);
			throw e;
		}
	}
	
	public static void hideDebugLogs() {
		try {
            Logger.setDebugEnabled(false);
            HeyzapAds.setDebugEnabled(false);
		} catch (RuntimeException e) {
            Logger.error("Exception in hideDebugLogs", e);
			throw e;
		}
	}

	/**
	 * One class serves all three listener interfaces, so each ad type needs only one instance
	 * bound to its target object and method.
	 */
	public static class UnityCallback implements HeyzapAds.BannerListener, HeyzapAds.OnIncentiveResultListener, HeyzapAds.OnStatusListener {
		private String targetObject = null;
		private String targetMethod = null;

		public UnityCallback(String targetObject, String targetMethod) {
			this.targetObject = targetObject;
			this.targetMethod = targetMethod;
		}

		private void sendMessage(String eventType, String tag) {
			String format = "%s,%s";

			// A null tag becomes empty: onShow("level1") sends "show,level1", while onShow(null)
			// sends "show,".
			String message = String.format(format, eventType, tag == null ? "" : tag);
            Logger.debug("(UNITY) Sending message to %s: %s", new Object[]{targetObject, message});

			UnityPlayer.UnitySendMessage(this.targetObject, this.targetMethod, message);
		}

		@Override
		public void onShow(String s) {
			sendMessage(EVENT_SHOW, s);
		}

		@Override
		public void onClick(String s) {
			sendMessage(EVENT_CLICK, s);
		}

		@Override
		public void onHide(String s) {
			sendMessage(EVENT_HIDE, s);
		}

		@Override
		public void onFailedToShow(String s) {
			sendMessage(EVENT_FAILED, s);
		}

		@Override
		public void onAvailable(String s) {
			sendMessage(EVENT_AVAILABLE, s);
		}

		@Override
		public void onFailedToFetch(String s) {
			sendMessage(EVENT_FETCH_FAILED, s);
		}

		/**
		 * Audio events have no tag, so the message is just the event and a trailing comma,
		 * "audio_starting,".
		 */
		@Override
		public void onAudioStarted() {
			sendMessage(EVENT_AUDIO_STARTING, "");
		}

		@Override
		public void onAudioFinished() {
			sendMessage(EVENT_AUDIO_FINISHED, "");
		}

		@Override
		public void onComplete(String s) {
			sendMessage(EVENT_INCENTIVIZED_COMPLETE, s);
		}

		@Override
		public void onIncomplete(String s) {
			sendMessage(EVENT_INCENTIVIZED_INCOMPLETE, s);
		}

		/**
		 * Banner events ignore the view and error arguments and report the static bannerId, for
		 * example "error,menu" after showBanner("menu", ...).
		 */
		@Override
		public void onAdError(BannerAdView bv, HeyzapAds.BannerError error) {
			sendMessage(EVENT_ERROR, bannerId);
		}

		@Override
		public void onAdLoaded(BannerAdView bv) {
			sendMessage(EVENT_LOADED, bannerId);
		}

		@Override
		public void onAdClicked(BannerAdView bv) {
			// Banner clicks share EVENT_CLICK with onClick, so the Unity banner object sees the
			// same "click" event from either path.
			sendMessage(EVENT_CLICK, bannerId);
		}
	}

    /**
     * Forwards network callbacks to the HeyzapAds Unity object as "event,message".
     */
    public static class UnityNetworkCallback implements HeyzapAds.NetworkCallbackListener {
		private String targetObject = null;
		private String targetMethod = null;

		public UnityNetworkCallback(String targetObject, String targetMethod) {
			this.targetObject = targetObject;
			this.targetMethod = targetMethod;
		}

		@Override
		public void onNetworkCallback(String event, String message) {
			// Unlike UnityCallback.sendMessage, null is not replaced here; String.format writes a
			// null message as "null".
			String args = String.format("%s,%s",
                    event,
                    message);

            Logger.debug("(UNITY) Sending network callback message to %s: %s",
                    new Object[]{this.targetObject, args});

			UnityPlayer.UnitySendMessage(this.targetObject, this.targetMethod,
					args);
		}
    }
}
