// Stand-in for the in-house ad SDK's key store access (not in the tree; its keystore resource and
// passphrase are not shipped): there is no key, so it answers null and AdsUtils2.sign signs nothing.
package com.ralbetec.ads.util;

import android.content.Context;

import java.security.PrivateKey;

public final class AppKeys {

    private AppKeys() {
    }

    public static PrivateKey getPrivateKey(Context context) {
        return null;
    }

    public static PrivateKey getSecretKey(Context context) {
        return null;
    }
}
