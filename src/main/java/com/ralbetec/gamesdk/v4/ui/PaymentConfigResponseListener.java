/*
 * Handles a successful Volley reply to the payment-config request. It reads success from the
 * reply's status fields, and on success it starts a new session and stores the JSON in the SDK
 * singleton and in preferences. It always writes the reply to config.sdk, where
 * PaymentConfigErrorListener looks for a fallback. While the dialog's activity is alive, it then
 * parses the reply into sdkConfig and packageList, shares that list with the SDK singleton, shows
 * the packages and closes the shared progress dialog.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.util.Log;
import android.view.View;

import com.ralbetec.gamesdk.v4.commons.RalbetecUtils;
import com.ralbetec.gamesdk.v4.commons.ConfigParser;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

// ============ NETWORK OPERATION ============

final class PaymentConfigResponseListener implements Response.Listener<JSONObject> {
    /**
     * The dialog whose fields and views this listener fills in.
     */
    final PaymentDialog paymentDialog;

    PaymentConfigResponseListener(PaymentDialog paymentDialog) {
        this.paymentDialog = paymentDialog;
    }

    @Override
    public final void onResponse(JSONObject response) {
        JSONObject json = response;
        // Success defaults to true, so a reply with neither status nor error_code counts as a
        // success.
        boolean success = true;
        // Logged before the status fields are read, so this line also appears for replies that
        // later count as failures.
        Log.i("PaymentDialog", "Got cf payment success.");
        paymentDialog.logger.debug("PaymentDialog", json.toString());
        try {
            if (json.has("status")) {
                success = json.getBoolean("status");
            }
            // error_code is read after status and overrides it. For example, status true with
            // error_code 3 gives false, and status false with error_code 0 gives true.
            if (json.has("error_code")) {
                success = json.getInt("error_code") == 0 ? true : false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed status field counts as a failure, so nothing is saved as the current
            // config.
            success = false;
        }

        if (success) {
            Log.i("PaymentDialog", "recreate sessionID");
            // A new session id, the current time in milliseconds, is made only on success,
            // together with storing the config in memory and in preferences.
            RalbetecGameSDK.getInstance().sessionId = new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();
            // The SDK singleton and the preferences get the same JSON text.
            RalbetecGameSDK.getInstance().paymentConfigJson = json.toString();
            paymentDialog.preferences.savePaymentConfig(json.toString());
        }

        // The file is written even when the reply failed; the error listener later reads this same
        // file as its fallback.
        RalbetecUtils.writeFile(json.toString(), "config.sdk", false);
        // UI work is skipped once the activity is gone or finishing, though the file and SDK state
        // above are still updated.
        if (paymentDialog.getActivity() != null && !paymentDialog.getActivity().isFinishing()) {

            // The loading image stays visible when there is exactly one entry.
            if (paymentDialog.entries == null || paymentDialog.entries.size() != 1) {
                paymentDialog.loadingImage.setVisibility(View.GONE);
                paymentDialog.loadingImage.clearAnimation();
            }
            // The whole reply is kept as the error message, whether it succeeded or not.
            paymentDialog.errorMessage = json.toString();
            // Parsed whether or not the reply succeeded, so a failed reply still replaces
            // sdkConfig with whatever ConfigParser reads from it.
            paymentDialog.sdkConfig = ConfigParser.parse(json);
           
            paymentDialog.sdkConfig.setNoticeUrl(paymentDialog.noticeUrl);
            paymentDialog.packageList = paymentDialog.sdkConfig.getPackagePayments();
            // The dialog and the SDK singleton end up holding the same list object.
            RalbetecGameSDK.getInstance().packagePayments = paymentDialog.packageList;
            // A null list leaves the dialog without packages and only logs; the progress dialog
            // below is still closed.
            if (paymentDialog.packageList != null) {
                paymentDialog.showPaymentPackages();
            } else {
            	 Log.e("RalbetecGameSDK", "[OnGetPaymentConfigDone] Cannot show payment due to packagePayments is null.");
            }
            if (RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing()) {
            	RalbetecGameSDK.progressDialog.dismiss();
            }
        }
    
	}

	/**
	 * Same steps as onResponse; nothing in this class calls it.
	 */
	private void handleConfig(JSONObject json) {
		boolean success = true;
		Log.i("PaymentDialog", "Got cf payment success.");
        paymentDialog.logger.debug("PaymentDialog", json.toString());
        try
        {
		if (json.has("status")) {
		    success = json.getBoolean("status");
        }
        if (json.has("error_code")) {
            success = json.getInt("error_code") == 0 ? true : false;
        }
        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
        }

        if (success) {
            Log.i("PaymentDialog", "recreate sessionID");
            // As in onResponse, the session id is the current time in milliseconds.
            RalbetecGameSDK.getInstance().sessionId = new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();
            RalbetecGameSDK.getInstance().paymentConfigJson = json.toString();
            paymentDialog.preferences.savePaymentConfig(json.toString());
        }

        RalbetecUtils.writeFile(json.toString(), "config.sdk", false);
        if (paymentDialog.getActivity() != null && !paymentDialog.getActivity().isFinishing()) {

            if (paymentDialog.entries == null || paymentDialog.entries.size() != 1) {
                paymentDialog.loadingImage.setVisibility(View.GONE);
                paymentDialog.loadingImage.clearAnimation();
            }
            paymentDialog.errorMessage = json.toString();
            paymentDialog.sdkConfig = ConfigParser.parse(json);
           
            paymentDialog.sdkConfig.setNoticeUrl(paymentDialog.noticeUrl);
            paymentDialog.packageList = paymentDialog.sdkConfig.getPackagePayments();
            // The package list is shared with the SDK singleton here too, even when it is null.
            RalbetecGameSDK.getInstance().packagePayments = paymentDialog.packageList;
            if (paymentDialog.packageList != null) {
                paymentDialog.showPaymentPackages();
            } else {
            	 Log.e("RalbetecGameSDK", "[OnGetPaymentConfigDone] Cannot show payment due to packagePayments is null.");
            }
            if (RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing()) {
            	RalbetecGameSDK.progressDialog.dismiss();
            }
        }
    
	}

}
