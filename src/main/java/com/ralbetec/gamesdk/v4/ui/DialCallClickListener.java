/*
 * Closes the given dialog, then opens the phone dialer prefilled with the support number taken
 * from the payment dialog's preferences.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

// ============ FINAL CLASSES ============

final class DialCallClickListener implements View.OnClickListener {
    private final Dialog dialog;
    final PaymentDialog paymentDialog;

    DialCallClickListener(PaymentDialog paymentDialog, Dialog dialog) {
        this.paymentDialog = paymentDialog;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // ACTION_DIAL only fills in the number, so the user still has to place the call and no
        // call permission is needed.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + paymentDialog.preferences.getSupportPhone()));
        paymentDialog.startActivity(callIntent);
    }
}
