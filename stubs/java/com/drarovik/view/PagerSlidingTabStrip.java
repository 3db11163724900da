// Stand-in for the PagerSlidingTabStrip copy kept under the offer-wall package (com.drarovik.view,
// not served): the served com.astuetz.PagerSlidingTabStrip does all the work.
package com.drarovik.view;

import android.content.Context;
import android.util.AttributeSet;

public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
