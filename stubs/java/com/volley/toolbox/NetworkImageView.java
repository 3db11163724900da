// Stand-in for the readable NetworkImageView of the modified com.volley Volley fork (not served): the served
// Volley NetworkImageView, plus the fork's a(String, ImageLoader) for setImageUrl.
package com.volley.toolbox;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;

public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** setImageUrl */
    public void a(String url, ImageLoader imageLoader) {
        setImageUrl(url, imageLoader);
    }
}
