// Stand-in for the ISimpleDialogCancelListener of this app's fork of android-styled-dialogs (not served):
// told when the dialog is cancelled (back key or touch outside).
package eu.inmite.android.lib.dialogs;

public interface ISimpleDialogCancelListener {

    void onCancelled(int requestCode);
}
