// Stand-in for the Heyzap SDK's AuctionClient (not served): sends no request; every auction ends with no fill.
package com.heyzap.common.network;

import android.content.Context;

import com.heyzap.ads.AdFormat;
import com.heyzap.ads.PreferenceUtil;

public final class AuctionClient {
    private AuctionClient() {
    }

    public static void request(Context context, String json, AdFormat format, PreferenceUtil response) {
        response.onFailure(new Exception("No fill"));
    }
}
