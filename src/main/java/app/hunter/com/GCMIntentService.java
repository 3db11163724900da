package app.hunter.com;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import app.hunter.com.commons.NotificationHelper;

/**
 * Receives the GCM push intents and turns each pushed message into a notification.
 */
public class GCMIntentService extends IntentService {

	/**
	 * Values of the "action" field of a push: what tapping its notification opens.
	 */
	public static final class PushActionType {
		public static final String OPEN_APP_DETAIL = "open_app_detail";
		public static final String OPEN_MARKET = "open_market";
		public static final String OPEN_URL = "open_url";
		public static final String OPEN_APP = "open_app";
	}

	public GCMIntentService() {
		super("GCMIntentService");
	}

	/**
	 * The message fields arrive as the intent extras; an intent without extras is ignored.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Bundle extras = intent.getExtras();
		if (extras != null && !extras.isEmpty()) {
			new NotificationHelper(this).showPushNotification(extras);
		}
	}
}
