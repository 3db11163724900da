// Stand-in for the bundled game SDK's core singleton (not in the tree): screen size and orientation
// for its dialogs, the host game's callback, the payment session and config, logging and session reset.
package com.ralbetec.gamesdk.v4.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.util.Log;

import com.ralbetec.gamesdk.v4.callback.RalbetecSDKCallback;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.RalbetecUtils;
import com.ralbetec.gamesdk.v4.commons.SdkPaths;
import com.ralbetec.gamesdk.v4.model.PackageInfo2;

import java.util.List;

public final class RalbetecGameSDK {

    private static RalbetecGameSDK instance;

    public int screenWidth;
    public int screenHeight;
    public boolean landscapeOrientation;
    public RalbetecSDKCallback sdkCallback;
    public String sessionId;
    public String paymentConfigJson;
    public List<PackageInfo2> packagePayments;

    public static ProgressDialog progressDialog;

    private RalbetecGameSDK() {
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static synchronized RalbetecGameSDK getInstance() {
        if (instance == null) {
            instance = new RalbetecGameSDK();
        }
        return instance;
    }

    public void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /**
     * Forgets the signed-in session, stored and cached, of the activity's app.
     */
    public void resetSession(Activity activity) {
        RalbetecPreferencesHelper.getInstance().init(activity).clearSession();
        RalbetecUtils.deleteFile(SdkPaths.rootPath + activity.getPackageName() + "/session.sdk");
    }
}
