// Stand-in for the Mobvista SDK's ResourceHelper (not served): looks resources up by name in the app's package;
// 0 when missing.
package com.mobvista.msdk.base.utils;

import android.content.Context;

public final class ResourceHelper {
    private final Context context;

    private ResourceHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ResourceHelper getInstance(Context context) {
        return new ResourceHelper(context);
    }

    public int getLayoutId(String name) {
        return find(name, "layout");
    }

    public int getViewId(String name) {
        return find(name, "id");
    }

    public int getColorId(String name) {
        return find(name, "color");
    }

    public int getDrawableId(String name) {
        return find(name, "drawable");
    }

    private int find(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
