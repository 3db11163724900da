// Stand-in for the Heyzap SDK's internal Utils (not served).
package com.heyzap.internal;

public final class Utils {
    private Utils() {
    }

    /** True once more than the given number of milliseconds have passed since start. */
    public static Boolean hasElapsed(long start, Integer millis) {
        return System.currentTimeMillis() - start > millis;
    }
}
