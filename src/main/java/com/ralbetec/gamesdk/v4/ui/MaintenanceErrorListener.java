package com.ralbetec.gamesdk.v4.ui;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

final class MaintenanceErrorListener implements Response.ErrorListener {
    final PaymentDialog paymentDialog;

    MaintenanceErrorListener(PaymentDialog paymentDialog) {
        this.paymentDialog = paymentDialog;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        paymentDialog.logger2.error("checkSeverMaintain", "checkServerMaintainError");
    }
}
