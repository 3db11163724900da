// Stand-in for the Heyzap SDK's AdCallback (not served): told when a creative is loaded and when it is shown.
package com.heyzap.ads;

import com.heyzap.common.concurrent.ResultFuture;

import java.util.Map;

public interface AdCallback {
    void onLoad(AdCreative creative, ResultFuture<AdCreative> result);

    void onShow(AdCreative creative, Map<String, String> customParams);
}
