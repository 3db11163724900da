// Stand-in for the ISimpleDialogListener of this app's fork of android-styled-dialogs (not served):
// each button reports the dialog's request code and the value the dialog was given to return.
package eu.inmite.android.lib.dialogs;

public interface ISimpleDialogListener {

    void onPositiveButtonClicked(int requestCode, Object returnValue);

    void onNegativeButtonClicked(int requestCode, Object returnValue);

    void onNeutralButtonClicked(int requestCode, Object returnValue);
}
