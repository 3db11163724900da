/*
 * Loads the URL from the "url" extra in a WebView and watches its navigations for a callback URL.
 * A URL containing "appvntwitter?oauth_token=" hands its oauth_verifier query value back in the
 * launching intent with RESULT_OK and finishes. A URL containing "appvntwitter?denied=" returns
 * RESULT_CANCELED. Screen views and activity start and stop are reported to Google Analytics.
 */
package app.hunter.com.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

public class TwitterLoginView extends Activity {
    // Fields
    String url;
    /**
     * The launching intent is reused as the result, so the caller gets back its own extras plus
     * oauth_verifier.
     */
    Intent intent;

    // Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mywebview);

        // Get the tracker and, if it exists, add a screen view.
        if (AppVnApplication.getTracker() != null) {
            AppVnApplication.getTracker().setScreenName("Twitter Login Screen");
            AppVnApplication.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        }

        this.intent = getIntent();
        Bundle b = intent.getExtras();
        if (b != null)
            url = b.getString("url");

        final WebView wb = (WebView) findViewById(R.id.myWeb);
        wb.requestFocus(View.FOCUS_DOWN);
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = false;

                if (url.contains("appvntwitter?oauth_token=")) {
                    Uri uri = Uri.parse(url);
                    // getQueryParameter gives null when the callback has no oauth_verifier, and
                    // that null is what goes into the result extra.
                    String oauth_verifier = uri.getQueryParameter("oauth_verifier");
                    intent.putExtra("oauth_verifier", oauth_verifier);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    handled = true;
                } else if (url.contains("appvntwitter?denied=")) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    handled = true;
                }
                return handled;
            }
        });
        wb.loadUrl(url);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with reportActivityStart in onStart so Google Analytics can track how long this
        // screen is visible.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
}
