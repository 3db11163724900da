// Stand-in for the in-house ad SDK's untyped LRU cache base (not in the tree): hands the work to
// android.util.LruCache, weighing each entry with the overridable sizeOf(Object).
package com.ralbetec.ads.net;

import android.util.LruCache;

public class BaseLruCache extends LruCache<String, Object> {

    public BaseLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected final int sizeOf(String key, Object value) {
        return sizeOf(value);
    }

    protected int sizeOf(Object value) {
        return 1;
    }
}
