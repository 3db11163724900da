// Stand-in for the Heyzap SDK's FetchCallback (not served): told how an ad fetch ended.
package com.heyzap.sdk.ads.callback;

public interface FetchCallback {
}
