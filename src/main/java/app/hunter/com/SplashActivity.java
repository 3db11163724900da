/*
 * Starts SplashLoader on creation and waits for its two callbacks. onResult stores a newer version
 * and the switches in AppVnApplication, then either shows the banner for BANNER_MS or moves on at
 * once. onFinished opens HomeActivity with this launch's extras and closes the splash. The done
 * flag makes that hand-off happen once, even when onFinished is reached both from the loader and
 * from the banner delay.
 */
package app.hunter.com;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;

import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.FadeInNetworkImageView;
import app.hunter.com.commons.SplashLoader;
import app.hunter.com.model.AppvnVersion;
import app.hunter.com.model.BannerItem;
import app.hunter.com.model.OnOff;
import app.hunter.com.network.ApiManager;
import app.hunter.com.network.RequestManager;

/**
 * The launcher: asks the server for the store switches, the start banner and the app's latest
 * version, shows the banner for a moment when there is one, and goes on to the home screen, also
 * when the server does not answer. A version newer than this build is kept for the home screen's
 * update card.
 */
public class SplashActivity extends ActionBarActivity implements SplashLoader.SplashCallback {

	private static final long BANNER_MS = 1500;

	private FadeInNetworkImageView bannerView;
	/**
	 * Set by the first onFinished; every later call returns early.
	 */
	private boolean done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		bannerView = (FadeInNetworkImageView) findViewById(R.id.splash_banner);
		new SplashLoader(ApiManager.getInstance(), this).start();
	}

	@Override
	public void onResult(AppvnVersion version, OnOff onOff, BannerItem banner) {
		// Only a strictly greater build is kept. For example, build 42 against an installed 41
		// sets appVersion, while 41 or lower leaves it as it was.
		if (version != null && version.getBuild() > AppUtil.getVersionCode(this)) {
			AppVnApplication.appVersion = version;
		}
		// Stored even when null, replacing any earlier switches.
		AppVnApplication.onOffSettings = onOff;
		if (banner != null && !TextUtils.isEmpty(banner.getImages())) {
			bannerView.setVisibility(View.VISIBLE);
			bannerView.setImageUrl(banner.getImages(), RequestManager.getImageLoader());
			// The delay lets the banner show for a moment; onFinished's checks cover the splash
			// being closed or already done in the meantime.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onFinished();
				}
			}, BANNER_MS);
		} else {
			onFinished();
		}
	}

	@Override
	public void onFinished() {
		if (done || isFinishing()) {
			return;
		}
		done = true;
		Intent home = new Intent(this, HomeActivity.class);
		// The launch extras are forwarded so that HomeActivity receives them.
		if (getIntent().getExtras() != null) {
			home.putExtras(getIntent().getExtras());
		}
		startActivity(home);
		finish();
	}
}
