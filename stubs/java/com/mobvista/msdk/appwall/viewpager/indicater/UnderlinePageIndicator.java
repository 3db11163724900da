// Stand-in for the Mobvista SDK's copy of ViewPagerIndicator's UnderlinePageIndicator (not served): the served
// ViewPagerIndicator class does the work.
package com.mobvista.msdk.appwall.viewpager.indicater;

import android.content.Context;
import android.util.AttributeSet;

public class UnderlinePageIndicator extends com.viewpagerindicator.UnderlinePageIndicator {
    public UnderlinePageIndicator(Context context) {
        super(context);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
