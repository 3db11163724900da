// Stand-in for the Heyzap SDK's EventLogger (not served): analytics; records nothing.
package com.heyzap.sdk.ads.core;

public class EventLogger {
    public void logEvent(String networkId, String event) {
    }
}
