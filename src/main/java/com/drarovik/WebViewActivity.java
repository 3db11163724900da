/*
 * Displays the page named in the intent in a WebView with JavaScript on, titled from the intent,
 * with the up arrow shown. Back steps through the page history before leaving the screen.
 */
package com.drarovik;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one web page of the offer wall (the FAQ), from the extras "title" and "url".
 */
public class WebViewActivity extends EvriraBaseActivity {

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evrira_webview);

		// getSupportActionBar is null when the theme has no action bar, and then the title is not
		// shown.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getIntent().getStringExtra("title"));
		}

		webView = (WebView) findViewById(R.id.webview_content);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links stay inside this screen.
		webView.setWebViewClient(new WebViewClient());

		// The URL goes through the app's server rewrite before loading. With no "url" extra, the
		// WebView stays blank.
		String url = getIntent().getStringExtra("url");
		if (url != null)
			webView.loadUrl(app.hunter.com.network.RequestManager.serverUrl(url));
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return;
		}
		super.onBackPressed();
	}
}
