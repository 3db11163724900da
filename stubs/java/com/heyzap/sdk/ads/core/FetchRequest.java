// Stand-in for the Heyzap SDK's FetchRequest (not served): one ad fetch asked of an adapter.
package com.heyzap.sdk.ads.core;

public class FetchRequest {
}
