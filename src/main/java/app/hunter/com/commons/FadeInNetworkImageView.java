/*
 * Shows network or resource images with a short fade from transparent to the bitmap, and can
 * decode drawable resources off the main thread. loadImage marks the target ImageView with an
 * AsyncDrawable placeholder that weakly points to an ImageLoadTask. shouldReloadImage reads that
 * placeholder to skip a duplicate load or to cancel a load for another resource. The task decodes
 * a downsampled bitmap in the background, stores it in this view's LRU cache keyed by the resource
 * id as text, and hands it to the ImageView on the main thread.
 */
package app.hunter.com.commons;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.hunter.com.network.RequestManager;

import com.volley.toolbox.NetworkImageView;

import java.lang.ref.WeakReference;

/**
 * Extends NetworkImageView to add an image fade-in capability from volley
 */
public class FadeInNetworkImageView extends NetworkImageView {
    /**
     * Length in milliseconds of the transparent-to-bitmap transition started in setImageBitmap.
     */
    private static final int FADE_DURATION_MS = 250;

    /**
     * Per-view cache filled by ImageLoadTask; entries are weighed by bitmap byte count against the
     * limit from RequestManager.getMemoryCacheSize.
     */
    private LruCache<String, Bitmap> bitmapCache;
    /**
     * Kept from construction so the background task can reach resources for decoding and for the
     * placeholder drawable.
     */
    private Context context;

    public FadeInNetworkImageView(Context context) {
        super(context);
        init(context);
    }

    public FadeInNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FadeInNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor calls this, so each instance has a cache before loadImage or cacheBitmap
     * runs.
     */
    private void init(Context context) {
        this.context = context;
        final int memClass = RequestManager.getMemoryCacheSize();
        bitmapCache = new LruCache<String, Bitmap>(memClass) {
            @Override
            @SuppressLint("NewApi")
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache's running total is a sum of bitmap byte counts, so its limit is
                // measured against bytes and large bitmaps evict more entries than small ones.
                return sizeOfBitmap(key, bitmap);
            }

            @SuppressLint("NewApi")
            protected int sizeOfBitmap(String data, Bitmap bitmp) {
                return bitmp.getByteCount();
            }

        };
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Layer 0 is a plain color and layer 1 is the new bitmap; the transition cross-fades from
        // the first layer to the second, so each new bitmap appears gradually.
        final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
                new ColorDrawable(android.R.color.transparent),
                new BitmapDrawable(getContext().getResources(), bm) });

        setImageDrawable(td);
        // Started after setImageDrawable so the fade runs on the drawable that is now shown.
        td.startTransition(FADE_DURATION_MS);
    }

    /**
     * Load bitmap using async task in background
     */
    public void loadImage(int resourceId, ImageView imageView) {
        // The check must run before the placeholder is replaced below, since it reads the pending
        // task from the view's current drawable.
        if (shouldReloadImage(resourceId, imageView)) {
            ImageLoadTask task = new ImageLoadTask(imageView);
            // Set before execute so a later shouldReloadImage call on the same view sees the id
            // this task is loading.
            task.resourceId = resourceId;
            // The placeholder carries no bitmap; it only lets the view find its pending task
            // through a weak reference.
            imageView.setImageDrawable(new AsyncDrawable(context.getResources(), null, task));
            task.execute(resourceId);
        }
    }

    /**
     * Returns false only when the view's AsyncDrawable points to a live task with the same
     * resource id. A task for another id is cancelled with interruption. resourceId is set by
     * loadImage before the task is executed.
     */
    public static boolean shouldReloadImage(int loadingResourceId, ImageView view) {
        boolean shouldReloadImage = true;
        // Null when the drawable is not an AsyncDrawable or its weak reference to the task has
        // been cleared.
        ImageLoadTask task = getBitmapTask(view);
        if (task != null) {
            if (task.resourceId != loadingResourceId) {
                // Passing true lets a running decode be interrupted; a cancelled AsyncTask does
                // not run onPostExecute, so the old image does not overwrite the newer request.
                task.cancel(true);
            } else {
                // same work is already in progress.
                shouldReloadImage = false;
            }
        }

        return shouldReloadImage;
    }

    private static ImageLoadTask getBitmapTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapTask();
            }
        }
        return null;
    }

    /**
     * Inner rather than static, so it uses the outer view's context and cache. The ImageView is
     * held weakly so a pending decode does not keep a discarded view alive.
     */
    class ImageLoadTask extends AsyncTask<Integer, Void, Bitmap> {
        public int resourceId = 0;

        private final WeakReference<ImageView> imageViewRef;

        public ImageLoadTask(ImageView imgView) {
            imageViewRef = new WeakReference<ImageView>(imgView);
        }

        @Override
        protected Bitmap doInBackground(Integer... arg0) {
            return decodeResource(arg0);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showBitmap(result);
        }

        protected Bitmap decodeResource(Integer... arg0) {
            // Overwrites the id set by loadImage with the executed argument; loadImage passes the
            // same value to both.
            resourceId = arg0[0];
            // Target size is 160 by 80 pixels; decodeSampledBitmap only reduces by a whole-number
            // factor, so the result can still be larger than that.
            final Bitmap bitmapByMemCache = decodeSampledBitmap(
                    context.getResources(), resourceId, 160, 80);
            // Only non-null results are cached; a decode failure returns null, and showBitmap then
            // does nothing.
            if (bitmapByMemCache != null)
                FadeInNetworkImageView.this.cacheBitmap(String.valueOf(arg0[0]),
                        bitmapByMemCache);
            return bitmapByMemCache;
        }

        protected void showBitmap(Bitmap bitmap) {
            if (imageViewRef != null && bitmap != null) {
                final ImageView imageView = imageViewRef.get();
                if (imageView != null) {
                    // When the target is a FadeInNetworkImageView, its setImageBitmap override
                    // gives the fade; a plain ImageView shows the bitmap at once.
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Add cacheKey and bitmap to cache
     */
    public void cacheBitmap(String cacheKey, Bitmap bitmap) {
        // Stores only when the key is absent, so the first bitmap cached for a key stays; the
        // lookup also marks an existing entry as recently used.
        if (getCachedBitmap(cacheKey) == null)
            bitmapCache.put(cacheKey, bitmap);
    }

    public Bitmap getCachedBitmap(String cacheKey) {
        return bitmapCache.get(cacheKey);
    }

    // decode a resource bitmap scaled down toward the requested size
    public static Bitmap decodeSampledBitmap(Resources res, int resId,
            int reqWidth, int reqHeight) {
        // Two decodes: the first, with inJustDecodeBounds, fills only outWidth and outHeight
        // without allocating pixels; the second decodes the pixels at the chosen sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Stays 1, meaning full size, when the image already fits in both dimensions.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // The smaller ratio is taken so neither side drops far below the requested size.
            // Example: a 640 by 320 image with 160 by 80 requested gives ratios 4 and 4, so 4. A
            // 400 by 100 image gives height round(1.25) = 1 and width round(2.5) = 3, so 1 and no
            // downsampling.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Placeholder drawable that ties an ImageView to the ImageLoadTask loading it; the task is
     * held weakly, so the drawable alone does not keep it reachable.
     */
    static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<ImageLoadTask> taskRef;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                ImageLoadTask bitmapProcessTask) {
            super(res, bitmap);
            taskRef = new WeakReference<ImageLoadTask>(bitmapProcessTask);
        }

        public ImageLoadTask getBitmapTask() {
            return taskRef.get();
        }
    }
}
