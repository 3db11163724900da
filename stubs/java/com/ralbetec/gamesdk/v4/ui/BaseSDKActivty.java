// Part of the stand-in for the bundled game SDK's core (sign-in/payment): the smallest form of its
// host activity (not in the tree; name sic), with the members the ui/*Listener classes use. Its
// server client answers every request with an error, and Facebook sign-in answers cancelled.
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.android.volley.Response;
import com.ralbetec.gamesdk.v4.commons.MessageHelper;
import com.ralbetec.gamesdk.v4.commons.RalbetecLogger;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.ResourceLoader;
import com.ralbetec.gamesdk.v4.core.RalbetecApiClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BaseSDKActivty extends FragmentActivity {

    static boolean autoFinish;

    protected final String tag = "RalbetecSDK";
    protected RalbetecApiClient apiClient;
    protected ProgressDialog progressDialog;
    protected ResourceLoader resourceLoader;
    protected RalbetecPreferencesHelper sessionStore;
    protected RalbetecLogger logger;
    protected LoginFragment loginFragment;
    protected PaymentDialog paymentFragment;
    protected Map<String, String> updateInfoParams = new HashMap<String, String>();
    protected String trackingCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiClient = new RalbetecApiClient();
        resourceLoader = new ResourceLoader(this);
        sessionStore = RalbetecPreferencesHelper.getInstance().init(this);
        logger = new RalbetecLogger();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(resourceLoader.getString("com_ralbetec_loading"));
        progressDialog.setOnCancelListener(new CancelListener(this));
    }

    /**
     * Nothing is kept between logins in this stand-in, so there is nothing to clear.
     */
    static void clearLoginState() {
    }

    /**
     * Facebook sign-in is not available: it answers cancelled.
     */
    void loginWithFacebook(String token) {
        Log.i(tag, "loginWithFacebook: cancelled (sign-in not available)");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (autoFinish) {
            clearLoginState();
            finish();
        }
    }

    /**
     * Final removal reply: a true status forgets the session and closes the SDK screen.
     */
    Response.Listener<JSONObject> createRemoveAccountListener(final Dialog dialog) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                MessageHelper.showMessage(BaseSDKActivty.this, response.optString("message"));
                if (response.optBoolean("status")) {
                    sessionStore.clearSession();
                    finish();
                }
            }
        };
    }

    Response.ErrorListener createRemoveAccountErrorListener() {
        return new DismissOnErrorListener(this);
    }

    /**
     * Once the info is updated, the removal check follows (RemoveAccountResponseListener).
     */
    Response.Listener<JSONObject> createUpdateInfoListener(Dialog dialog) {
        return new RemoveAccountResponseListener(this, dialog);
    }

    Response.ErrorListener createUpdateInfoErrorListener() {
        return new DismissOnErrorListener(this);
    }

    Response.Listener<JSONObject> createLogoutListener() {
        return new LogoutSuccessResponseListener(this);
    }

    Response.ErrorListener createLogoutErrorListener() {
        return new LogoutErrorListener(this);
    }

    Response.Listener<JSONObject> createPaymentConfigListener() {
        return new ConfigResponseListener(this);
    }

    Response.ErrorListener createPaymentConfigErrorListener() {
        return new ConfigErrorListener(this);
    }
}
