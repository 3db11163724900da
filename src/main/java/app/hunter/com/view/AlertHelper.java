/*
 * Builds and shows platform AlertDialogs on the stored Context. Each method makes a fresh
 * AlertDialog.Builder, sets a message or title, its buttons and listeners, and then calls show().
 * Most text comes from string resource ids. showTextDialog takes a literal String, and
 * showRewardDialog fills a resource pattern with a point count. The only state kept between calls
 * is the context.
 */
package app.hunter.com.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.hunter.com.R;

public class AlertHelper {
    // Fields
    private Context context;

    // Constructors
    public AlertHelper(Context context) {
        super();
        // Every method builds its dialog on this context, and showRewardDialog also reads
        // resources from it, so it must be able to host a dialog window, such as an Activity.
        this.context = context;
    }

    // Methods
    public void showTwoButtonDialog(int message, int positiveButton, int negativeButton, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(message);
        // One listener serves both buttons and tells them apart by its which argument,
        // DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
        dialog.setPositiveButton(positiveButton, listener);
        dialog.setNegativeButton(negativeButton, listener);
        dialog.show();
    }

    public void showTwoButtonNonCancelableDialog(int message, int positiveButton, int negativeButton, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(message);
        // The back key and touches outside do not dismiss this dialog, so the user has to pick one
        // of the two buttons, each with its own listener.
        dialog.setCancelable(false);
        dialog.setPositiveButton(positiveButton, listener1);
        dialog.setNegativeButton(negativeButton, listener2);
        dialog.show();
    }

    public void showOneButtonDialog(int message, int positiveButton, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(message);
        dialog.setPositiveButton(positiveButton, listener);
        dialog.setCancelable(true);
        dialog.show();
    }

    public void showMessageDialog(int message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(message);
        // The label comes from the platform's own OK string, so it follows the device language
        // without an app resource.
        dialog.setPositiveButton(android.R.string.ok, listener);
        dialog.show();
    }

    public void showTextDialog(String messsage, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(messsage);
        dialog.setPositiveButton(android.R.string.ok, listener);
        dialog.show();
    }

    public void showListDialog(int titleResId, String[] dataSet, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(titleResId);
        // The array is shown as a tappable list; the listener's which argument is the index into
        // dataSet, and a tap dismisses the dialog.
        dialog.setItems(dataSet, listener);
        dialog.show();
    }

    public void showCancelableListDialog(int titleResId, String[] dataSet, DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(titleResId);
        dialog.setItems(dataSet, listener);
        // The cancel listener runs when the list is dismissed with back or an outside touch
        // without picking an item, not when an item is tapped.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
    }

    public void showRewardDialog(int messageFormatResId, int point, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.alert);
        // A zero point count shows a fixed notice instead. Otherwise the resource string is a
        // format pattern with point as its only argument, so a pattern holding %d with point 50
        // yields text containing 50.
        if (point == 0) {
            dialog.setMessage(R.string.notice_install_receive_gift_after_installing);
        } else {
            dialog.setMessage(String.format(context.getResources().getString(messageFormatResId), point));
        }

        dialog.setPositiveButton(android.R.string.ok, listener);
        dialog.show();
    }
}
