// Stand-in for the Mobvista SDK's BrowserView (not served): a web view that loads the page and tells its
// listener when loading has finished.
package com.mobvista.msdk.base.webview;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class BrowserView extends FrameLayout {
    public interface BrowserViewListener {
        void onFinishRedirection();

        void onClickClose();

        void onBrowserViewClickClosePre();
    }

    private final WebView webView;
    private BrowserViewListener listener;

    public BrowserView(Context context) {
        super(context);
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onFinishRedirection();
                }
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setListener(BrowserViewListener listener) {
        this.listener = listener;
    }

    public void loadUrl(String url) {
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
