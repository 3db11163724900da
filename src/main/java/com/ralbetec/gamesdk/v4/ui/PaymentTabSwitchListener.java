/*
 * Dismisses the given dialog, then switches the payment dialog between pager items 1 and 2. It
 * switches verticalPager when verticalTab is set, otherwise tabPager. The payment dialog's
 * showingSecondTab flag picks the target item.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.view.View;

final class PaymentTabSwitchListener implements View.OnClickListener {
    private final Dialog dialog;
    private final boolean verticalTab;
    final PaymentDialog paymentDialog;

    PaymentTabSwitchListener(PaymentDialog paymentDialog, Dialog dialog, boolean verticalTab) {
        this.paymentDialog = paymentDialog;
        this.dialog = dialog;
        this.verticalTab = verticalTab;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        if (verticalTab) {
            // If the second tab is not showing, the pager goes to item 2, otherwise back to item
            // 1. This listener only reads showingSecondTab and does not change it.
            if (!paymentDialog.showingSecondTab) {
                paymentDialog.verticalPager.setCurrentItem(2);
            } else {
                paymentDialog.verticalPager.setCurrentItem(1);
            }
        } else {
            if (!paymentDialog.showingSecondTab) {
                paymentDialog.tabPager.setCurrentItem(2);
            } else {
                paymentDialog.tabPager.setCurrentItem(1);
            }
        }
    }
}
