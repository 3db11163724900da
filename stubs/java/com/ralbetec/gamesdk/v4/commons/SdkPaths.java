// Stand-in for the bundled game SDK's storage paths (not in the tree): the folder, ending in '/',
// that holds one sub-folder of cached SDK files per app package.
package com.ralbetec.gamesdk.v4.commons;

import android.os.Environment;

public final class SdkPaths {

    public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/com.ralbetec.gamesdk/";

    private SdkPaths() {
    }
}
