/*
 * Lets callers get an ad's view and check its readiness.
 */
package com.heyzap.common.callback;

import android.view.View;

public interface AdDisplayable {

    public View getView();
    public boolean isReady();


}
