/*
 * Loads bitmaps for image views from three tiers in turn: an in-memory cache, then a file on disk,
 * then an HTTP download written to that file. displayImage records the URL each view last asked
 * for and, on a memory miss, queues the work on a pool of five threads. Each DownloadTask fetches
 * and scales the bitmap, caches it in memory and posts a DisplayTask to the handler so the view is
 * set on the handler's thread. imageViewReused runs before the download, after it and again before
 * display, so a recycled view never shows an image meant for another URL.
 */
package app.hunter.com.view.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import app.hunter.com.AppVnApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageFetcher {

    MemoryCache memoryCache = new MemoryCache();
    FileCache fileCache;
    /**
     * Weak keys let views that are gone be collected. The map is synchronized because worker
     * threads read it while the UI thread writes it.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    ExecutorService executor;

    // Handler to display images in UI thread
    Handler handler = new Handler();

    public ImageFetcher(Context context) {
        fileCache = new FileCache(context);
        executor = Executors.newFixedThreadPool(5);
    }

    public void displayImage(String url, ImageView img) {
        // Recorded first, so any earlier task for this view that carries a different URL sees
        // itself as stale and drops its result.
        imageViews.put(img, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null)
            img.setImageBitmap(bitmap);
        else {
            queuePhoto(url, img);
            // The view is blanked so it shows nothing, rather than an older bitmap, until the
            // queued task delivers.
            img.setImageDrawable(null);
        }
    }

    private void queuePhoto(String url, ImageView view) {
        ImageTask p = new ImageTask(url, view);
        executor.submit(new DownloadTask(p));
    }

    private Bitmap getBitmap(String url) {
        File f = fileCache.getFile(url);

        // Is the bitmap in our cache?
        Bitmap b = decodeFile(f);
        if (b != null)
            return b;

        // Nope, have to download it
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            InputStream is = connection.getInputStream();
            OutputStream os = new FileOutputStream(f);
            StreamUtils.copyStream(is, os);
            os.close();
            // The downloaded bytes are decoded from the file rather than the stream, because
            // decodeFile needs two passes: one for bounds and one for pixels.
            return decodeFile(f);
        } catch (Throwable ex) {
            ex.printStackTrace();
            // Any failure, including an out-of-memory error, yields null. On memory exhaustion the
            // memory cache is also emptied to free space.
            if (ex instanceof OutOfMemoryError)
                memoryCache.clear();
            return null;
        }
    }
    
    //decodes image and scales it to reduce memory consumption
    private Bitmap decodeFile(File f) {
        try {
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated, so the file must be opened a second time for the real decode.
            o.inJustDecodeBounds = true;
            FileInputStream stream1 = new FileInputStream(f);
            BitmapFactory.decodeStream(stream1, null, o);
            stream1.close();
            //Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE = 70;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // Example: a 600x400 image halves to 300x200 (scale 2), then to 150x100 (scale 4). The
            // next halving gives 75x50, and 50 is under 70, so the loop stops at scale 4. That
            // scale is then halved to 2, and the image decodes at 300x200.
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            if (scale >= 2)
                scale = scale / 2;
            // decode with inSampleSize
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // On low-memory devices a fixed subsample of 4 replaces the computed scale.
            options2.inSampleSize = AppVnApplication.isLowRam ? 4 : scale;
            FileInputStream stream2 = new FileInputStream(f);
            Bitmap b = BitmapFactory.decodeStream(stream2, null, options2);
            stream2.close();
            return b;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A cache file that does not exist yet ends up here as null, which getBitmap treats as a
        // cache miss.
        return null;
    }

    // Task for the queue
    private class ImageTask {
        public String url;
        public ImageView view;

        public ImageTask(String u, ImageView i) {
            url = u;
            view = i;
        }
    }

    class DownloadTask implements Runnable {
        ImageTask task;

        DownloadTask(ImageTask t) {
            task = t;
        }

        @Override
        public void run() {
            try {
                // Checked before the network work so that a view already bound to another URL
                // costs no download.
                if (imageViewReused(task))
                    return;
                Bitmap bitmap = getBitmap(task.url);
                memoryCache.put(task.url, bitmap);
                if (imageViewReused(task))
                    return;
                DisplayTask disp = new DisplayTask(bitmap, task);
                // Views may only be touched on the handler's thread, so the update is posted
                // there.
                handler.post(disp);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Stale when the view has no recorded URL or a different one than the task carries.
     */
    boolean imageViewReused(ImageTask photoToLoad) {
        String tag = imageViews.get(photoToLoad.view);
        if (tag == null || !tag.equals(photoToLoad.url))
            return true;
        return false;
    }

    class DisplayTask implements Runnable {
        Bitmap bitmap;
        ImageTask task;

        public DisplayTask(Bitmap b, ImageTask t) {
            bitmap = b;
            task = t;
        }

        @Override
        public void run() {
            // Checked once more because the view may have been rebound while this task waited in
            // the handler queue.
            if (imageViewReused(task))
                return;
            if (bitmap != null)
                task.view.setImageBitmap(bitmap);
            else
                task.view.setImageDrawable(null);
        }
    }

    public void clearCache() {
        memoryCache.clear();
        fileCache.clear();
    }

}
