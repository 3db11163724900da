/*
 * Shows one drawable resource in a plain image view that fills its parent. The resource id travels
 * in the arguments set by newInstance and is read in onCreate, and the image is released when the
 * fragment is destroyed.
 */
package app.hunter.com.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageFragment extends Fragment {

    private int imageResId;
    private ImageView imageView = null;

    public static ImageFragment newInstance(int imageResId) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putInt(IMAGE_DATA_KEY, imageResId);
        fragment.setArguments(args);

        return fragment;
    }

    private static final String IMAGE_DATA_KEY = "extra_image_data";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the id is 0.
        imageResId = getArguments() != null ? getArguments().getInt(IMAGE_DATA_KEY) : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built on the application context; FIT_XY scales both axes on their own, so the image's
        // aspect ratio is not kept.
        imageView = new ImageView(getActivity().getApplicationContext());
        imageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(imageResId);
        return imageView;
    }

    Drawable placeholder = null;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dropping the drawable and the view lets the bitmap be freed; System.gc only asks the
        // runtime to collect.
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
        imageView = null;

        System.gc();
    }
}
