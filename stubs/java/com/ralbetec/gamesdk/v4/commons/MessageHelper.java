// Stand-in for the bundled game SDK's message helper (not in the tree): shows the text as a toast.
package com.ralbetec.gamesdk.v4.commons;

import android.content.Context;
import android.widget.Toast;

public final class MessageHelper {

    private MessageHelper() {
    }

    public static void showMessage(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
