/*
 * Builds, once per process, a Volley request queue whose HTTP stack passes every URL through the
 * app's server URL rewrite. On top of that queue it builds an image loader with an in-memory LRU
 * bitmap cache. The getters throw IllegalStateException until init has run.
 */
package com.evrira.a;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.evrira.volley.toolbox.Volley;

/**
 * Holds the offer wall's one request queue (its own Volley stack) and the image loader built on
 * it. init must run before getRequestQueue or getImageLoader; GiftApiClient.init does it.
 */
public class RequestManager {

    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;

    private RequestManager() {
    }

    public static synchronized void init(Context context) {
        // Later calls return at once, so every screen may call init. synchronized keeps two
        // threads from building two queues.
        if (requestQueue != null)
            return;
        // The application context keeps the queue from holding on to the first screen that called
        // init.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The app's store.server setting applies to the offer wall's requests too.
        requestQueue = Volley.newRequestQueue(appContext, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return app.hunter.com.network.RequestManager.serverUrl(originalUrl);
            }
        }));
        // An eighth of the app's memory class goes to decoded images.
        int memoryClass = ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // For example, a memory class of 64 gives 64 * 1024 * 1024 / 8 = 8,388,608 bytes of cache.
        imageLoader = new ImageLoader(requestQueue, new BitmapCache(memoryClass * 1024 * 1024 / 8));
    }

    public static RequestQueue getRequestQueue() {
        if (requestQueue == null)
            throw new IllegalStateException("RequestQueue not initialized");
        return requestQueue;
    }

    public static ImageLoader getImageLoader() {
        if (imageLoader == null)
            throw new IllegalStateException("ImageLoader not initialized");
        return imageLoader;
    }

    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapCache(int maxBytes) {
            super(maxBytes);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Entries are weighed in bytes to match the byte budget. For example, a 100 x 100
            // ARGB_8888 bitmap has 400-byte rows and counts as 40,000.
            return value.getRowBytes() * value.getHeight();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
