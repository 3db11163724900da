// Stand-in for the Heyzap SDK's auction response handler, kept under the name com.heyzap.ads.PreferenceUtil
// (not served): it completes the auction future; the stand-in auction only ever fails it.
package com.heyzap.ads;

import com.heyzap.common.concurrent.ResultFuture;
import com.heyzap.internal.Constants.CreativeType;
import com.heyzap.internal.ContextReference;
import com.heyzap.sdk.ads.AdListeners;

import java.util.EnumSet;

public class PreferenceUtil {
    private final ResultFuture<PreferenceUtil> future;

    public PreferenceUtil(ResultFuture<PreferenceUtil> future, AdCallback callback, ContextReference context,
            EnumSet<CreativeType> creativeTypes, String json, AdFormat format, AdListeners.AdListener listener) {
        this.future = future;
    }

    /** The creative built from the auction reply; the stand-in auction never brings one. */
    public AdCreative getCreative() {
        return null;
    }

    /** Ends the auction without a creative. */
    public void onFailure(Throwable reason) {
        future.setException(reason);
    }
}
