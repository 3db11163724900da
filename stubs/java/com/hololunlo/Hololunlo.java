// Stand-in for the Hololunlo device check-in SDK (opaque third-party, not served): does nothing.
package com.hololunlo;

import android.app.Activity;

public final class Hololunlo {

    private Hololunlo() {
    }

    public static void checkin(Activity activity) {
    }
}
