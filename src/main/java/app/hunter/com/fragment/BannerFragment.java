/*
 * Shows one banner item as a picture and a download button, and each tap sends an app-wide
 * broadcast naming the action (1 for the picture, 2 for the button), the top type and the item
 * slug. newInstance must be used, because it stores the item, store and top type in the arguments
 * that onCreateView reads back. Picture taps also go to the analytics tracker, the events logger
 * and the API's click tracking. When the item names a native ad held in the application's shared
 * extra data, that ad is bound to these two views and its call-to-action text replaces the button
 * label.
 */
package app.hunter.com.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.commons.TraceLog;
import app.hunter.com.listeners.PairSelectListener;
import app.hunter.com.model.BannerItem;
import app.hunter.com.network.ApiManager;
import app.hunter.com.network.RequestManager;

import com.ralbetec.facebook.appevents.AppEventsLogger;
import com.facebook.ads.NativeAd;
import com.google.android.gms.analytics.HitBuilders;
import com.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class BannerFragment extends Fragment {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The default is replaced by the argument value in onCreateView.
     */
    private String store = "apps";
    /**
     * Fixed part of the analytics action, which reads "apps - /Top Hot/" for the apps store.
     */
    private String sectionLabel = "/Top Hot/";
    private ApiManager requestManager;
    private AppEventsLogger eventsLogger;
    private String topType;
    private PairSelectListener listener;
    private BannerItem item;
    private View rootView;

    /**
     * The item, store and top type are kept in the arguments, so a framework-recreated instance
     * has them too; the listener is set on a field only.
     */
    public static BannerFragment newInstance(Context context, BannerItem item, String store, String topType, PairSelectListener listener) {

        BannerFragment fragment = new BannerFragment();
        fragment.listener = listener;
        // The inflater is held on a field only; onCreateView uses the one it is passed.
        fragment.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Bundle args = new Bundle();
        args.putSerializable("item", item);
        args.putString("store", store);
        args.putString("topType", topType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The request manager and logger are created from the activity the fragment is in.
        context = getActivity();
        // The arguments are read each time the view is built, so they must have been set by
        // newInstance; without them getArguments() returns null and this line throws.
        item = (BannerItem) getArguments().getSerializable("item");
        store = getArguments().getString("store");
        topType = getArguments().getString("topType");
        requestManager = ApiManager.getInstance().init(context, "apiKey");
        eventsLogger = AppEventsLogger.newLogger(context);

        // Inflated without a parent, so the root's layout parameters from the XML are not applied.
        rootView = inflater.inflate(R.layout.item_banner_app_portrait, null);

        NetworkImageView networkImageView = (NetworkImageView) rootView.findViewById(R.id.imgScreenshot);
        TextView btnDonwnload = (TextView) rootView.findViewById(R.id.btn_banner_download);

        // With image loading turned off, the picture stays empty but still takes taps.
        if (AppVnApplication.isImageLoadingEnabled()) {
            networkImageView.setImageUrl(item.getImages(), RequestManager.getImageLoader());
        }

        networkImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (AppVnApplication.getTracker() != null) {

                    AppVnApplication.getTracker()
                            .send(new HitBuilders.EventBuilder()
                                    .setCategory("BANNER ACTIONS")
                                    .setAction(store + " - " + sectionLabel)
                                    .setLabel(item.getName())
                                    .build());
                }

                if (eventsLogger != null) {

                    eventsLogger.logEvent("Android-click-banner-store-" + store);
                }

                // The item's URL goes to the API's click tracking before the broadcast is sent.
                requestManager.trackClick(item.getUrl());

                // Both listeners send this same action, and receivers tell them apart by
                // do_action: 1 here, 2 for the button.
                Intent intent = new Intent("app.hunter.com.CLICK_BANNER_TOP");
                intent.putExtra("do_action", 1);
                intent.putExtra("toptype", topType);
                intent.putExtra("slug", item.getSlug());

                context.sendBroadcast(intent);
            }
        });

        btnDonwnload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TraceLog.error("onClick-btn_download2");

                Intent intent = new Intent("app.hunter.com.CLICK_BANNER_TOP");
                intent.putExtra("do_action", 2);
                intent.putExtra("toptype", topType);
                intent.putExtra("slug", item.getSlug());
                context.sendBroadcast(intent);
            }
        });

        // All three checks are needed before the casts below: a non-empty key, an entry in the
        // shared map, and a NativeAd as its value.
        if (!TextUtils.isEmpty(item.nativeAdKey) && AppVnApplication.extraData.containsKey(item.nativeAdKey) && AppVnApplication.extraData.get(item.nativeAdKey) instanceof NativeAd) {

            // The ad object lives on in the shared map beyond this fragment, so it is unbound from
            // any earlier views before being bound to this picture.
            Log.i("BannerAdapter", "register view for interaction " + item.getName());

            ((NativeAd) AppVnApplication.extraData.get(item.nativeAdKey)).unregisterView();

            // The button is the only view in the list of extra clickable views.
            List<View> views = new ArrayList<>();
            views.add(btnDonwnload);
            ((NativeAd) AppVnApplication.extraData.get(item.nativeAdKey)).registerViewForInteraction(networkImageView, views);
            // The label comes from the ad's call-to-action and replaces the layout's text.
            btnDonwnload.setText(((NativeAd) AppVnApplication.extraData.get(item.nativeAdKey)).getAdCallToAction());
        }

        return rootView;
    }
}
