// Stand-in for the Mobvista SDK's WallLoader (not served): would fetch the wall's offers; fetches nothing.
package com.mobvista.msdk.appwall.net.request;

import android.content.Context;

public class WallLoader {
    public WallLoader(Context context) {
    }

    public void load(String appId, String appKey, String unitId) {
    }
}
