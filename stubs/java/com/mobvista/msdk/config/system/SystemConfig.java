// Stand-in for the Mobvista SDK's SystemConfig (not served): the app id/key map ("mobvista_appid",
// "mobvista_appkey"), null because the SDK is never initialized.
package com.mobvista.msdk.config.system;

import java.util.Map;

public final class SystemConfig {
    public static Map<String, String> appKeys;

    private SystemConfig() {
    }
}
