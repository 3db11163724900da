/*
 * Handles a failed payment-config request by rebuilding the payment dialog's state from the JSON
 * cached in config.sdk. It first hides the loading image, unless exactly one entry is listed. It
 * then parses the cache into sdkConfig and packageList and either opens the only payment method or
 * lists the packages. With no cache, it installs a default config that carries only login types.
 * Any exception on that path is printed and swallowed, so the dialog keeps whatever fields were
 * already set.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.text.TextUtils;
import android.view.View;

import com.ralbetec.gamesdk.v4.commons.RalbetecUtils;
import com.ralbetec.gamesdk.v4.commons.ConfigParser;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDKConfig;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Writes into the PaymentDialog it was built with. It shares the config.sdk file and the one-entry
 * loading-image rule with PaymentConfigResponseListener.
 */
final class PaymentConfigErrorListener implements Response.ErrorListener {
    final PaymentDialog paymentDialog;

    PaymentConfigErrorListener(PaymentDialog paymentDialog) {
        this.paymentDialog = paymentDialog;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (paymentDialog.entries == null || paymentDialog.entries.size() != 1) {
            paymentDialog.loadingImage.setVisibility(View.GONE);
            paymentDialog.loadingImage.clearAnimation();
        }
        paymentDialog.logger.error("PaymentDialog", "getCf error");
        try {
            // Fall back to the config cached by the last successful request
            String pref = RalbetecUtils.readFile(paymentDialog.context.getPackageName(), "config.sdk");
            
            if (!TextUtils.isEmpty(pref) && pref != null) {
                String str = pref;
                // A malformed cache makes this constructor throw JSONException, which the catch
                // below prints, so sdkConfig and packageList keep their earlier values.
                JSONObject jsonConfig = new JSONObject(str);
                paymentDialog.sdkConfig = ConfigParser.parse(jsonConfig);
                paymentDialog.sdkConfig.setNoticeUrl(paymentDialog.noticeUrl);
                paymentDialog.packageList = paymentDialog.sdkConfig.getPackagePayments();
                // With a single package that has a single payment method, that method is opened
                // directly instead of the package list. A single package with several methods
                // shows nothing here.
                if (paymentDialog.packageList.size() == 1) {
                    // A null packageList makes size() above throw, which ends in the catch below
                    // with nothing shown.
                    if (paymentDialog.packageList.get(0).paymentMethods != null
                            && paymentDialog.packageList.get(0).paymentMethods.size() == 1) {
                        String type = paymentDialog.packageList.get(0).paymentMethods.get(0).type;
                        PaymentDialog.handlePaymentType(paymentDialog, type);
                    }
                } else {
                    // Reached for zero packages as well as for two or more, since only a size of
                    // exactly 1 takes the branch above.
                    paymentDialog.showPaymentPackages();
                }
                // The progress dialog is closed only on this cached path.
                if (RalbetecGameSDK.progressDialog != null && RalbetecGameSDK.progressDialog.isShowing()) {
                	RalbetecGameSDK.progressDialog.dismiss();
                }
            } else {

                // No cache: no package list is set, so no payments are shown, and the progress
                // dialog is left as it is.
                paymentDialog.sdkConfig = new RalbetecGameSDKConfig();
                // The default config gets three login type names and no payment packages.
                ArrayList<String> mLoginType = new ArrayList<String>();
                mLoginType.add("LOGIN_RALBETEC");
                mLoginType.add("LOGIN_FAST");
                mLoginType.add("LOGIN_SOCIAL");
                paymentDialog.sdkConfig.setLoginTypes(mLoginType);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The original network error is printed last, whichever path ran above.
        error.printStackTrace();
    }
}
