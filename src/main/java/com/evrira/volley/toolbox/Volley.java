/*
 * Builds and starts a Volley request queue. It caches responses on disk in a volley folder under
 * the app's cache directory and sends requests through the given HTTP stack, or through a new
 * HurlStack when none is given.
 */
package com.evrira.volley.toolbox;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import com.android.volley.toolbox.*;
import android.os.Build;

import com.android.volley.RequestQueue;

import java.io.File;

public class Volley 
{
	private static final String DEFAULT_CACHE_DIR = "volley";
	
	public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
		File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
        
        // Falls back to volley/0 when the package lookup fails; otherwise the agent is the package
        // name, a slash and the version code.
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
     
        if (stack == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                stack = new HurlStack();
            } else {
                // AndroidHttpClient is gone from current SDKs, so HurlStack serves here as well.
                stack = new HurlStack();
            }
        }
        
        BasicNetwork network = new BasicNetwork(stack);

        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
        // start launches the cache and network dispatcher threads, so the returned queue handles
        // requests at once; stopping it is left to the caller.
        queue.start();

        return queue;
	}
	
    /**
     * Creates a default instance of the worker pool and calls
     * 
     * {@link RequestQueue#start()}
     */
	public static RequestQueue newRequestQueue(Context context) {
        // A null stack selects the HurlStack default in the overload above.
        return newRequestQueue(context, null);
    }
}
