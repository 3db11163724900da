// Stand-in for the Mobvista SDK's DensityUtils (not served).
package com.mobvista.msdk.base.utils;

import android.content.Context;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
