// Stand-in for the Volley factory (obfuscated as com.volley.toolbox.v) of the modified Volley fork (not
// served): a started queue with a disk cache in the app cache dir, on the served BasicNetwork.
package com.volley.toolbox;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.volley.RequestQueue;

import java.io.File;

public class Volley {

    private Volley() {
    }

    /** A null stack means HurlStack. */
    public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
        File cacheDir = new File(context.getCacheDir(), "volley");
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(stack != null ? stack : new HurlStack()));
        queue.start();
        return queue;
    }
}
