/*
 * Handles the maintenance-check JSON reply by logging it and, if the payment dialog is still shown
 * and the reply is valid, displaying the notice. A notice appears only when status is true,
 * error_code is 0 and data.enabled is 1. In that case the message goes into marqueeText and
 * hideNoticeTask is scheduled on the dialog's handler to run after 15 seconds.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.view.View;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class MaintenanceSuccessListener implements Response.Listener<JSONObject> {
    final PaymentDialog paymentDialog;

    MaintenanceSuccessListener(PaymentDialog paymentDialog) {
        this.paymentDialog = paymentDialog;
    }

    @Override
    public final void onResponse(JSONObject response) {
    	JSONObject json = response;
        StringBuilder stringBuilder = new StringBuilder("checkServerMaintainSuccess");
        // A null reply is logged as "checkServerMaintainSuccess got NULL".
        paymentDialog.logger.info("checkServerMaintainSuccess", stringBuilder.append(json != null ? json.toString() : " got NULL").toString());
        // Nothing is shown if the marquee view is absent, the dialog has no activity, the activity
        // is finishing, or the reply is null.
        if (paymentDialog.marqueeText != null && paymentDialog.getActivity() != null && !paymentDialog.getActivity().isFinishing() && json != null) {
            try {
                // A missing or mistyped key throws JSONException, which is caught below, so the
                // marquee stays as it was.
                boolean status = json.getBoolean("status");
                int error_code = json.getInt("error_code");
                if (status && error_code == 0) {
                    // From here on, json points to the inner data object.
                    json = json.getJSONObject("data");
                    if (json.getInt("enabled") == 1) {
                        paymentDialog.marqueeText.setVisibility(View.VISIBLE);
                        paymentDialog.marqueeText.setText(json.getString("message"));
                        // Removing any pending hide first makes a repeated notice restart the
                        // 15-second timer instead of queuing two hides.
                        paymentDialog.handler.removeCallbacks(paymentDialog.hideNoticeTask);
                        paymentDialog.handler.postDelayed(paymentDialog.hideNoticeTask, 15000L);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    
	}

	/**
	 * Runs the same steps as onResponse on the given reply.
	 */
	private void handleMaintenance(JSONObject response) {
		 JSONObject json = response;
	        StringBuilder stringBuilder = new StringBuilder("checkServerMaintainSuccess");
	        paymentDialog.logger.info("checkServerMaintainSuccess", stringBuilder.append(json != null ? json.toString() : " got NULL").toString());
	        if (paymentDialog.marqueeText != null && paymentDialog.getActivity() != null && !paymentDialog.getActivity().isFinishing() && json != null) {
	            try {
	                boolean status = json.getBoolean("status");
	                int error_code = json.getInt("error_code");
	                if (status && error_code == 0) {
	                    json = json.getJSONObject("data");
	                    if (json.getInt("enabled") == 1) {
	                        paymentDialog.marqueeText.setVisibility(View.VISIBLE);
	                        paymentDialog.marqueeText.setText(json.getString("message"));
	                        paymentDialog.handler.removeCallbacks(paymentDialog.hideNoticeTask);
	                        paymentDialog.handler.postDelayed(paymentDialog.hideNoticeTask, 15000L);
	                    }
	                }
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	        }
	}
}
