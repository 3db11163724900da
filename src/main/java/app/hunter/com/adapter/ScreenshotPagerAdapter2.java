/*
 * Shows one zoomable screenshot per URL in a pager. Each page inflates a layout, sets a
 * placeholder image and loads the URL with Glide, hiding the progress bar when the load succeeds
 * or fails; an empty URL gets the fallback image straight away. instantiateItem returns the page
 * view itself, which is why isViewFromObject compares by identity and destroyItem removes that
 * same view.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import app.hunter.com.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ScreenshotPagerAdapter2 extends PagerAdapter {
    private Context context;

    private String[] imageUrls;
    private LayoutInflater inflater;
    private View currentView;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public ScreenshotPagerAdapter2(Context context, String[] imageUrls,ImageLoader loader, DisplayImageOptions options) {
        this.imageUrls = imageUrls;
        inflater = LayoutInflater.from(context);
        this.imageLoader = loader;
        this.options = options;
        this.context = context;
    }

    @Override
    public int getCount() {
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // currentView is overwritten on every call, so it refers to the page created last, which
        // may be an off-screen neighbour rather than the visible page.
        currentView = inflater.inflate(R.layout.full_item_loading, view, false);
        final ImageViewTouch screenShot = (ImageViewTouch) currentView.findViewById(R.id.screenShot);
        final ProgressBar loadingBar = (ProgressBar) currentView.findViewById(R.id.loadingBar);

        if(!TextUtils.isEmpty(imageUrls[position])) {
            screenShot.setImageResource(R.drawable.default_wall);

            com.bumptech.glide.Glide.with(context).load(imageUrls[position]).into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(screenShot) {

                @Override
                public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                    super.onResourceReady(resource, glideAnimation);

                    loadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(Exception exception, Drawable errorDrawable) {
                    super.onLoadFailed(exception, errorDrawable);
                    // A failed load swaps in the fallback image, the same one used for an empty
                    // URL.
                    screenShot.setImageResource(R.drawable.ic_loadxam);
                    Log.i("FullScreenShot", "onLoadFail image.");

                    loadingBar.setVisibility(View.GONE);
                }
            });
        } else {
            screenShot.setImageResource(R.drawable.ic_loadxam);
        }

        ((ViewPager) view).addView(currentView, 0);

        return currentView;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
