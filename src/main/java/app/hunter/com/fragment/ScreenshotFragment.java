/*
 * Shows one screenshot on a pager page and, on tap, all the screenshots in a full-screen dialog.
 * onCreateView builds the image view in code with a placeholder and starts the load through
 * Universal Image Loader. showFullScreen reads the "items" and "position" arguments, resolves each
 * URL through RequestManager.serverUrl and pages them with ScreenshotPagerAdapter2. onDestroyView
 * drops the drawable and the view reference.
 */
package app.hunter.com.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import app.hunter.com.R;
import app.hunter.com.adapter.ScreenshotPagerAdapter2;
import app.hunter.com.network.RequestManager;
import app.hunter.com.view.ScreenShotUniversalImageView;

/**
 * One page of the detail's screenshot pager (adapter/ScreenshotPagerAdapter): the screenshot at the
 * URL in the argument "img", fitted to the pager's height; a tap shows them all full screen.
 */
public class ScreenshotFragment extends Fragment {

    private ScreenShotUniversalImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new ScreenShotUniversalImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setContentDescription(getString(R.string.detail_screenshot_description));
        // The placeholder stays when there is no "img" argument or the image loader has not been
        // set up.
        imageView.setImageResource(R.drawable.no_image);

        String url = getArguments() != null ? getArguments().getString("img") : null;
        // displayImage throws on an ImageLoader that was never initialised, hence the isInited
        // check.
        if (url != null && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(url, imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFullScreen();
            }
        });
        return imageView;
    }

    /** All the screenshots ("items") full screen and zoomable, from this one ("position") on. */
    private void showFullScreen() {
        ArrayList<String> items = getArguments().getStringArrayList("items");
        String[] urls = new String[items.size()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = RequestManager.serverUrl(items.get(i));
        }
        ViewPager pager = new ViewPager(getActivity());
        pager.setAdapter(new ScreenshotPagerAdapter2(getActivity(), urls, ImageLoader.getInstance(), null));
        // Example: the third page carries position 2, so the dialog opens on the third screenshot.
        pager.setCurrentItem(getArguments().getInt("position"));
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(pager);
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (imageView != null) {
            // Clearing the drawable lets the bitmap go with the view. The field is nulled because
            // the next onCreateView builds a new view.
            imageView.setImageDrawable(null);
        }
        imageView = null;
    }
}
