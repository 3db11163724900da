// Stand-in for the Mobvista SDK's WallReporter (not served): analytics; reports nothing.
package com.mobvista.msdk.appwall.report;

import android.content.Context;

public class WallReporter {
    public WallReporter(Context context) {
    }

    public void reportWallClose(String unitId, String appId) {
    }
}
