package app.hunter.com.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import app.hunter.com.R;
import app.hunter.com.view.ScreenShotUniversalImageView;

/**
 * One page of the detail's screenshot pager (adapter/ScreenshotPagerAdapter): the screenshot at the
 * URL in the argument "img", fitted to the pager's height.
 */
public class ScreenshotFragment extends Fragment {

    private ScreenShotUniversalImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new ScreenShotUniversalImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setContentDescription(getString(R.string.detail_screenshot_description));
        imageView.setImageResource(R.drawable.no_image);

        String url = getArguments() != null ? getArguments().getString("img") : null;
        if (url != null && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(url, imageView);
        }
        return imageView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
        imageView = null;
    }
}
