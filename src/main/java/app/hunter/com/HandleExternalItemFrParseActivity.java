package app.hunter.com;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.hunter.com.GCMIntentService.PushActionType;
import app.hunter.com.model.MessageParseItem;

/**
 * Opens what a push message (service/ParsePushReceiver, extra "data") points at, by its type (the
 * actions of GCMIntentService.PushActionType, as commons/NotificationHelper opens them): open_app
 * starts the app, open_market opens the market page of its link (a market or Play address, or a
 * package name); otherwise a collection id opens that collection, an app id the item's detail, a
 * web address given as its extra parameter that page, and anything else the home screen.
 */
public class HandleExternalItemFrParseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessageParseItem data = (MessageParseItem) getIntent().getSerializableExtra("data");
		String link = data == null || data.getExtraParam() == null ? "" : data.getExtraParam();
		Intent target;
		if (data != null && PushActionType.OPEN_APP.equals(data.getType())) {
			target = new Intent(this, SplashActivity.class);
			target.putExtra("gp", data.isGP());
		} else if (data != null && PushActionType.OPEN_MARKET.equals(data.getType())) {
			if (TextUtils.isEmpty(link)) {
				link = data.getAppId();
			}
			target = new Intent(Intent.ACTION_VIEW, Uri.parse(link.contains(":") && (link.contains("market") || link.contains("play.google.com"))
					? link : "market://details?id=" + link));
		} else if (data != null && data.getCollectionId() > 0) {
			target = new Intent(this, CollectionDetails.class);
			target.putExtra("collection_id", String.valueOf(data.getCollectionId()));
			target.putExtra("cate_name", data.getTitle());
			target.putExtra("collection_details", data.getMessage());
		} else if (data != null && !TextUtils.isEmpty(data.getAppId())) {
			target = new Intent(this, ItemBrokerActivity.class);
			target.putExtra("application_id", data.getAppId());
			target.putExtra("app_store", data.getStore());
			target.putExtra("gp", data.isGP());
			target.putExtra("from", getIntent().getStringExtra("from"));
		} else if (link.startsWith("http")) {
			target = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		} else {
			target = new Intent(this, HomeActivity.class);
		}
		startActivity(target);
		finish();
	}
}
