package app.hunter.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for list rows that lets go of its drawable when it leaves the window, so the bitmap
 * behind it can be reclaimed.
 */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drop the reference to the image first; a reattached row gets its image bound again.
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }
}
