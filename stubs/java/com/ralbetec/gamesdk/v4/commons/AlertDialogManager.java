// Stand-in for the bundled game SDK's dialog helper (not in the tree): a plain prompt to update the
// account info (typed in a field) or just remove the account; and the web-login callback type.
package com.ralbetec.gamesdk.v4.commons;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.ralbetec.gamesdk.v4.callback.RemoveAccountListener;

public final class AlertDialogManager {

    public interface LoginWebListener {
        void onLoginWebSuccess();
    }

    private AlertDialogManager() {
    }

    public static void showUpdateInfoBeforeRemove(Activity activity, final RemoveAccountListener listener,
            ResourceLoader resourceLoader) {
        final EditText input = new EditText(activity);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(resourceLoader.getString("com_ralbetec_update_info_before_remove"))
                .setView(input)
                .setNegativeButton(resourceLoader.getString("com_ralbetec_remove"), null)
                .setPositiveButton(resourceLoader.getString("com_ralbetec_update"), null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // Buttons wired here so the dialog stays open until the listener closes it.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                        new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View v) {
                                listener.onRemoveClick(dialog);
                            }
                        });
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                        new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View v) {
                                listener.onUpdateAndRemoveClick(input.getText().toString(), dialog);
                            }
                        });
            }
        });
        dialog.show();
    }
}
