// Stand-in for the Mobvista SDK's SdkContext (not served): the app id and key the SDK was started with; the SDK
// is never started, so both are null.
package com.mobvista.msdk.base.controller;

public final class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();

    private SdkContext() {
    }

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return null;
    }

    public String getAppKey() {
        return null;
    }
}
