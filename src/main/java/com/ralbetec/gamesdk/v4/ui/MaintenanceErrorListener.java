/*
 * Volley error callback for the server maintenance check; it only logs a fixed message, leaving
 * the notice hidden.
 */
package com.ralbetec.gamesdk.v4.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class MaintenanceErrorListener implements Response.ErrorListener {
    final PaymentDialog paymentDialog;

    MaintenanceErrorListener(PaymentDialog paymentDialog) {
        this.paymentDialog = paymentDialog;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        paymentDialog.logger.error("checkSeverMaintain", "checkServerMaintainError");
    }
}
