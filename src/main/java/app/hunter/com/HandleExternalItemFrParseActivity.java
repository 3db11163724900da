package app.hunter.com;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.hunter.com.model.MessageParseItem;

/**
 * Opens what a push message (service/ParsePushReceiver, extra "data") points at: the item's detail
 * when it names an app, a web address given as its extra parameter, or else the home screen.
 */
public class HandleExternalItemFrParseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessageParseItem data = (MessageParseItem) getIntent().getSerializableExtra("data");
		Intent target;
		if (data != null && !TextUtils.isEmpty(data.getAppId())) {
			target = new Intent(this, ItemBrokerActivity.class);
			target.putExtra("application_id", data.getAppId());
			target.putExtra("app_store", data.getStore());
			target.putExtra("gp", data.isGP());
			target.putExtra("from", getIntent().getStringExtra("from"));
		} else if (data != null && data.getExtraParam() != null && data.getExtraParam().startsWith("http")) {
			target = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getExtraParam()));
		} else {
			target = new Intent(this, HomeActivity.class);
		}
		startActivity(target);
		finish();
	}
}
