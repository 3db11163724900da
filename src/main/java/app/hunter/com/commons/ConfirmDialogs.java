/*
 * Static helpers that each build a SimpleDialogFragment from the android-styled-dialogs builder
 * and show it at once. They differ only in which title, message, button labels, request code,
 * listeners, return object and cancelable flag they set. Every dialog carries the same tag, so
 * callers must tell dialogs apart by the request code they pass in, not by tag. Parameter order
 * varies between helpers, most of all the position of the cancelable flag, so check the signature
 * before adding a call.
 */
package app.hunter.com.commons;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import eu.inmite.android.lib.dialogs.ISimpleDialogCancelListener;
import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

/**
 * Utility class provides some methods that help showing dialog easier
 * We use library android-styled-dialogs here
 */
public class ConfirmDialogs {

    private static final String TAG = "DialogUtils";

    /**
     * This alert dialog used to confirm for action
     * This method support basic dialog builder from library
     */
    public static void showConfirm(Context context, FragmentManager fmanager, String positiveBtnText, String title, String message) {
        // Sets no request code, listener, negative button or cancelable flag, so those stay at the
        // builder's defaults; the button label comes before title and message in this signature.
        SimpleDialogFragment.createBuilder(context, fmanager)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButtonText(positiveBtnText)
                .setTag("confirm-dialog-tag")
                .show();
    }

    /**
     * Single-button variant that adds a click listener, a cancel listener and an explicit
     * cancelable flag, but still sets no request code.
     */
    public static void showCancelableConfirm(Context context, FragmentManager fmanager,boolean cancelable,
                                  String positiveBtnText, String title, String message,
                                  ISimpleDialogListener dialogListener, ISimpleDialogCancelListener cancelListener) {
        SimpleDialogFragment.createBuilder(context, fmanager)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButtonText(positiveBtnText)
                .setTag("confirm-dialog-tag")
                .setCancelDialogListener(cancelListener)
                .setCancelable(cancelable)
                .setISimpleDialogListener(dialogListener)
                .show();
    }

    /**
     * Same as showCancelableConfirm plus a negative button label, which is passed just after the
     * positive label.
     */
    public static void showCancelableTitledConfirm(Context context, FragmentManager fmanager, boolean cancelable,
                                  String positiveBtnText, String negativeBtnText, String title, String message,
                                  ISimpleDialogListener dialogListener, ISimpleDialogCancelListener cancelListener) {
        SimpleDialogFragment.createBuilder(context, fmanager)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButtonText(negativeBtnText)
                .setPositiveButtonText(positiveBtnText)
                .setTag("confirm-dialog-tag")
                .setCancelDialogListener(cancelListener)
                .setCancelable(cancelable)
                .setISimpleDialogListener(dialogListener)
                .show();
    }

    /**
     * This alert dialog used to show one-button alert with no title, message and positive label language
     * id is used to identify what dialog
     */
    public static void showConfirmWithRequestCode(Context context, FragmentManager fmanager, String message, String positiveBtnText, int requestCode) {
        // Unlike showConfirm, the message comes before the button label; with no listener attached
        // here, the request code is what identifies this dialog.
        Log.e(TAG, "showDialogConfirm_NoTitle_TwoButton");
        SimpleDialogFragment.createBuilder(context, fmanager)
                .setMessage(message)
                .setPositiveButtonText(positiveBtnText)
                .setRequestCode(requestCode)
                .setTag("confirm-dialog-tag")
                .show();
    }

    public static void showConfirmWithListener(Context context, FragmentManager fmanager, String message, String btnText, int requestCode, ISimpleDialogListener simpleDialogListener) {
        Log.e(TAG, "showDialogConfirm_NoTitle_TwoButton");
        // Single positive button with both a listener and a request code, so one listener can
        // distinguish this dialog from others by its code.
        SimpleDialogFragment.createBuilder(context, fmanager)
                .setMessage(message)
                .setPositiveButtonText(btnText)
                .setISimpleDialogListener(simpleDialogListener)
                .setRequestCode(requestCode)
                .setTag("confirm-dialog-tag")
                .show();
    }

    /**
     * This alert dialog used to show three-button alert with no title, message, positive, negative
     * and neutral label language
     * id is used to identify what dialog
     */
    public static void showConfirmThreeButtons(Context context, FragmentManager fmanager, String message,
                                               String positiveBtnText, String negativeBtnText, String neutralBtnText,
                                               int requestCode, ISimpleDialogListener simpleDialogListener) {
        Log.e(TAG, "showDialogConfirm_NoTitle_ThreeButton");
        // Three labels, one request code and one listener; no title and no cancel listener are
        // set, and cancelability stays at the builder default.
        SimpleDialogFragment.createBuilder(context, fmanager)
                .setMessage(message)
                .setPositiveButtonText(positiveBtnText)
                .setNegativeButtonText(negativeBtnText)
                .setRequestCode(requestCode)
                .setNeutralButtonText(neutralBtnText)
                .setISimpleDialogListener(simpleDialogListener)
                .setTag("confirm-dialog-tag")
                .show();
    }

    public static void showConfirmThreeButtonsTitled(Context context, FragmentManager fmanager, String title, String message,
                                               String positiveBtnText, String negativeBtnText, String neutralBtnText,
                                               int requestCode, ISimpleDialogListener simpleDialogListener) {
        Log.e(TAG, "showDialogConfirm_NoTitle_ThreeButton");
        // Titled form of showConfirmThreeButtons; the title is passed third, ahead of the message.
        SimpleDialogFragment.createBuilder(context, fmanager)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButtonText(positiveBtnText)
                .setNegativeButtonText(negativeBtnText)
                .setRequestCode(requestCode)
                .setNeutralButtonText(neutralBtnText)
                .setISimpleDialogListener(simpleDialogListener)
                .setTag("confirm-dialog-tag")
                .show();
    }

    /**
     * This alert dialog used to show two-button alert with no title, message and positive label language
     * and negative label language
     * id is used to identify what dialog
     */
    public static void showConfirmTwoButtons(Context context, FragmentManager fmanager, String message,
                                             String positiveBtnText, String negativeBtnText, int requestCode) {
        Log.e(TAG, "showDialogConfirm_NoTitle_TwoButton");
        // Two labelled buttons and a request code, but no listener of its own is attached.
        SimpleDialogFragment.createBuilder(context, fmanager)
                .setMessage(message)
                .setPositiveButtonText(positiveBtnText)
                .setNegativeButtonText(negativeBtnText)
                .setRequestCode(requestCode)
                .setTag("confirm-dialog-tag")
                .show();
    }


    /**
     * This alert dialog used to show two-button alert with no title, message and positive label language
     * and negative label language
     * id is used to identify what dialog
     */
    public static void showConfirmWithReturnValue(Context context, FragmentManager fmanager, String message,
                                                  String positiveBtnText, String negativeBtnText,
                                                  int requestCode, Object objReturn, ISimpleDialogListener simpleDialogListener) {
        Log.e(TAG, "showDialogConfirm_NoTitle_TwoButton");
        // objReturn goes to the builder through setObjectReturn together with the listener and
        // request code, so a value chosen by the caller travels with this particular dialog.
        SimpleDialogFragment.createBuilder(context, fmanager)
                .setMessage(message)
                .setPositiveButtonText(positiveBtnText)
                .setNegativeButtonText(negativeBtnText)
                .setRequestCode(requestCode)
                .setObjectReturn(objReturn)
                .setISimpleDialogListener(simpleDialogListener)
                .setTag("confirm-dialog-tag")
                .show();
    }

    public static void showCancelableConfirmWithReturnValue(Context context, FragmentManager fmanager, String message,
                                                  String positiveBtnText, String negativeBtnText,
                                                  int requestCode, Object objReturn, ISimpleDialogListener simpleDialogListener, boolean isCancelable) {
        Log.e(TAG, "showDialogConfirm_NoTitle_TwoButton");
        // Same as showConfirmWithReturnValue except for isCancelable, which is the last parameter
        // here.
        SimpleDialogFragment.createBuilder(context, fmanager)
                .setMessage(message)
                .setPositiveButtonText(positiveBtnText)
                .setNegativeButtonText(negativeBtnText)
                .setRequestCode(requestCode)
                .setObjectReturn(objReturn)
                .setISimpleDialogListener(simpleDialogListener)
                .setTag("confirm-dialog-tag")
                .setCancelable(isCancelable)
                .show();
    }

    public static void showTitledConfirmWithReturnValue(Context context, FragmentManager fmanager, String title, String message,
                                                  String positiveBtnText, String negativeBtnText,
                                                  int requestCode, Object objReturn, ISimpleDialogListener simpleDialogListener) {
        Log.e(TAG, "showDialogConfirm_NoTitle_TwoButton");
        // Titled form of showConfirmWithReturnValue; cancelability is not set, so it stays at the
        // builder default.
        SimpleDialogFragment.createBuilder(context, fmanager)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButtonText(positiveBtnText)
                .setNegativeButtonText(negativeBtnText)
                .setRequestCode(requestCode)
                .setObjectReturn(objReturn)
                .setISimpleDialogListener(simpleDialogListener)
                .setTag("confirm-dialog-tag")
                .show();
    }

    public static void showCancelableTitledConfirmWithReturnValue(Context context, FragmentManager fmanager, boolean canCancel, String title, String message,
                                                                String positiveBtnText, String negativeBtnText,
                                                                int requestCode, Object objReturn, ISimpleDialogListener simpleDialogListener) {
        Log.e(TAG, "showDialogConfirm_NoTitle_TwoButton");
        // Here canCancel is the third parameter, right after the FragmentManager, with the title
        // following it.
        SimpleDialogFragment.createBuilder(context, fmanager)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButtonText(positiveBtnText)
                .setNegativeButtonText(negativeBtnText)
                .setRequestCode(requestCode)
                .setObjectReturn(objReturn)
                .setISimpleDialogListener(simpleDialogListener)
                .setTag("confirm-dialog-tag")
                .setCancelable(canCancel)
                .show();
    }

    public static void showCancelableConfirmWithReturnValueFirst(boolean canCancel,Context context, FragmentManager fmanager, String message,
                                                  String positiveBtnText, String negativeBtnText,
                                                  int requestCode, Object objReturn, ISimpleDialogListener simpleDialogListener) {
        Log.e(TAG, "showDialogConfirm_NoTitle_TwoButton");
        // Builds the same dialog as showCancelableConfirmWithReturnValue; only the position of the
        // cancel flag differs, coming first before the Context.
        SimpleDialogFragment.createBuilder(context, fmanager)
                .setMessage(message)
                .setPositiveButtonText(positiveBtnText)
                .setNegativeButtonText(negativeBtnText)
                .setRequestCode(requestCode)
                .setObjectReturn(objReturn)
                .setISimpleDialogListener(simpleDialogListener)
                .setTag("confirm-dialog-tag")
                .setCancelable(canCancel)
                .show();
    }
    /**
     * This alert dialog used to show two-button alert with no title, message, positive and negative label language
     * and a cancel listener
     * id is used to identify what dialog
     */
    public static void showConfirmWithCancelListener(Context context, FragmentManager fmanager, String message,
                                                     String positiveBtnText, String negativeBtnText, int requestCode,
                                                     ISimpleDialogListener simpleDialogListener, ISimpleDialogCancelListener simpleDialogCancelListener) {
        Log.e(TAG, "showDialogConfirm_NoTitle_TwoButton");
        // Two buttons with both a click listener and a cancel listener, but no objReturn and no
        // title; cancelability is left at the builder default.
        SimpleDialogFragment.createBuilder(context, fmanager)
                .setMessage(message)
                .setPositiveButtonText(positiveBtnText)
                .setNegativeButtonText(negativeBtnText)
                .setRequestCode(requestCode)
                .setISimpleDialogListener(simpleDialogListener)
                .setCancelDialogListener(simpleDialogCancelListener)
                .setTag("confirm-dialog-tag")
                .show();
    }
}
