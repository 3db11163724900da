// Stand-in for the Heyzap SDK's ContextReference (not served): holds the context an ad was made with.
package com.heyzap.internal;

import android.content.Context;

public class ContextReference {
    private final Context context;

    public ContextReference(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        return context == null ? null : context.getApplicationContext();
    }
}
