// Stand-in for the NativeX SDK's SessionListener (not served): told whether a session was created.
package com.nativex.monetization.listeners;

public interface SessionListener {
    void createSessionCompleted(boolean success, boolean isOfferWallEnabled, String sessionId);
}
