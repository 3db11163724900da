package app.hunter.com.view.cache;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps by url, kept in memory up to a quarter of the heap; when that is passed, the least
 * recently used ones are dropped first.
 */
public class MemoryCache {

    private static final String TAG = "MemoryCache";

    // Access order, so iteration starts at the least recently used entry.
    private Map<String, Bitmap> cache = Collections.synchronizedMap(
            new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
    private long size = 0; // bytes held
    private long limit = Runtime.getRuntime().maxMemory() / 4;

    public Bitmap get(String id) {
        return cache.get(id);
    }

    /**
     * A null bitmap (a failed download) is not stored.
     */
    public void put(String id, Bitmap bitmap) {
        if (id == null || bitmap == null)
            return;
        synchronized (cache) {
            Bitmap old = cache.put(id, bitmap);
            if (old != null)
                size -= getSizeInBytes(old);
            size += getSizeInBytes(bitmap);
            checkSize();
        }
    }

    private void checkSize() {
        if (size > limit) {
            Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();
            while (iter.hasNext() && size > limit) {
                Map.Entry<String, Bitmap> entry = iter.next();
                size -= getSizeInBytes(entry.getValue());
                iter.remove();
            }
            Log.i(TAG, "Clean cache. New size " + cache.size());
        }
    }

    public void clear() {
        synchronized (cache) {
            cache.clear();
            size = 0;
        }
    }

    private long getSizeInBytes(Bitmap bitmap) {
        if (bitmap == null)
            return 0;
        return (long) bitmap.getRowBytes() * bitmap.getHeight();
    }
}
