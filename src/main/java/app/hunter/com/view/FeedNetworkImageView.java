package app.hunter.com.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.volley.toolbox.NetworkImageView;

/**
 * Network image of a news feed post: it takes the full width of the row and sets its height from
 * the loaded picture's aspect ratio, so a post's picture shows whole.
 */
public class FeedNetworkImageView extends NetworkImageView {

    public FeedNetworkImageView(Context context) {
        super(context);
    }

    public FeedNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            // No picture yet: measure normally, so the minimum height keeps the row open.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        setMeasuredDimension(width, Math.max(height, getSuggestedMinimumHeight()));
    }
}
