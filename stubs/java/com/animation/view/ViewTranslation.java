// Stand-in for a repackaged NineOldAndroids ViewHelper (com.animation.view, not served): hands the
// translation to the served com.nineoldandroids.view.ViewHelper.
package com.animation.view;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public final class ViewTranslation {

    private ViewTranslation() {
    }

    public static void setTranslationY(View view, float translationY) {
        ViewHelper.setTranslationY(view, translationY);
    }
}
