package app.hunter.com.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows a spinning progress dialog for work the caller finishes itself; the caller dismisses it.
 */
public class ProgressDialogs {

    /**
     * The title comes from the string resource, the message may be null. Back does not close the
     * dialog.
     */
    public static ProgressDialog show(Context context, int title, String message) {
        return ProgressDialog.show(context, context.getResources().getString(title), message, true, false);
    }
}
