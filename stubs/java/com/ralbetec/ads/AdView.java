// Stand-in for the in-house ad SDK's banner AdView (its ad server is not part of this project): an
// empty, hidden-size view that loads nothing and reports the failure to its listener (posted, so a
// listener set right after loadAd is told).
package com.ralbetec.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdRequest.AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadAd(AdRequest adRequest, int autoStrip, boolean autoFetch) {
        post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.NO_AD);
                }
            }
        });
    }

    public void setAdListener(AdRequest.AdListener adListener) {
        this.adListener = adListener;
    }
}
