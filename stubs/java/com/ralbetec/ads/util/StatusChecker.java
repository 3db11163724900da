// Stand-in for the in-house ad SDK's status check (not in the tree; what it checked is not known):
// it reports "not active", so the check-in sends status 0.
package com.ralbetec.ads.util;

public class StatusChecker {

    public StatusChecker() {
    }

    public static boolean isActive() {
        return false;
    }
}
