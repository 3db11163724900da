/*
 * Callback that receives a loaded Bitmap together with an int position.
 */
package app.hunter.com.wallpapers.listener;

import android.graphics.Bitmap;

public interface OnBitmapLoadedListener {
    public void onBitmapLoaded(int position, Bitmap bitmap);
}
