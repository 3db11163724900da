/*
 * Shows one wallpaper preview inside a pager and forwards a tap to a listener. newInstance puts
 * the category and the wallpaper into the fragment arguments, keeps the listener as a plain field
 * and initialises the shared ImageLoader if nothing has yet. onCreate reads the wallpaper back,
 * and onCreateView loads its image and wires the click. A tap passes on whatever drawable the view
 * holds at that moment, so the listener may get the loaded preview, the fallback image or no
 * bitmap at all.
 */
package app.hunter.com.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.listeners.ImageListener;
import app.hunter.com.wallpapers.model.DownloadItem;

import java.util.ArrayList;

/**
 * One preview page of the home wallpaper promote pager. A tap hands the wallpaper, with the
 * bitmap already shown, to the listener, which opens the full viewer at index 0.
 */
public class WallpaperFragment extends Fragment {

    /**
     * Argument keys shared by newInstance and onCreate; the wallpaper has to be Serializable to be
     * stored under KEY_WALLPAPER.
     */
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_WALLPAPER = "wallpaper";

    /**
     * Null when the fragment has no arguments; onCreateView then returns a bare page with no image
     * and no click handler.
     */
    private DownloadItem wallpaper;
    // Not kept in the arguments: a page rebuilt by the system has no listener and ignores taps.
    private ImageListener listener;
    private ImageView previewView;

    public static WallpaperFragment newInstance(Context context, String category, DownloadItem wallpaper,
                                                ImageListener listener) {
        WallpaperFragment fragment = new WallpaperFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CATEGORY, category);
        args.putSerializable(KEY_WALLPAPER, wallpaper);
        fragment.setArguments(args);
        fragment.listener = listener;
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The loader is a process-wide singleton, so only the first page created initialises it,
        // using the default configuration built from the given context.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are missing only when the fragment was built without newInstance; wallpaper
        // then stays null.
        if (getArguments() != null) {
            wallpaper = (DownloadItem) getArguments().getSerializable(KEY_WALLPAPER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.promote_wall_page, container, false);
        previewView = (ImageView) view.findViewById(R.id.wallPreview);
        if (wallpaper == null) {
            return view;
        }
        if (AppVnApplication.loadImages) {
            // The parsers keep the thumbnail URL in the version field, as the wallpaper lists do.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_loadxam)
                    .showImageForEmptyUri(R.drawable.ic_loadxam)
                    .showImageOnFail(R.drawable.ic_loadxam)
                    .cacheInMemory(true).cacheOnDisc(true)
                    .build();
            ImageLoader.getInstance().displayImage(wallpaper.getVersion(), previewView, options);
        } else {
            previewView.setImageResource(R.drawable.ic_loadxam);
        }

        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // The bitmap is taken only from a BitmapDrawable; any other drawable, or none,
                // leaves it null, and the listener must accept that.
                Bitmap bitmap = null;
                Drawable drawable = previewView.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                }
                // The listener takes a list; from this page it always holds exactly this one
                // wallpaper.
                ArrayList<DownloadItem> wallpapers = new ArrayList<DownloadItem>();
                wallpapers.add(wallpaper);
                listener.onWallpapersLoaded(wallpapers, bitmap);
            }
        });
        return view;
    }
}
