// Stand-in for the in-house ad SDK's AdRequest (its ad server is not part of this project): it keeps
// the settings callers give it and loads nothing; when its items listener is set it reports that no
// ad is available, through the items listener and the ad listener, posted to the main thread.
package com.ralbetec.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralbetec.ads.entity.AdsItem;

import java.util.ArrayList;

public class AdRequest {

    public static final String NO_AD = "No ad available";

    public interface AdListener {
        void onAdLoaded();

        void onAdFailedToLoad(String error);

        void onAdClicked();

        void onAdClose();
    }

    public interface ItemsListener {
        void onItemsLoaded(ArrayList<AdsItem> items, long rid);

        void onItemsFailed(String error, long rid);
    }

    private final Context context;
    private int adUnitId;
    private boolean initRequired;
    private ADNativeRequest nativeRequest;
    private String adType;
    private int autoStrip;
    private boolean autoFetch;
    private String device;
    private String apiKey;
    private AdListener adListener;
    private ItemsListener itemsListener;

    public AdRequest(Context context) {
        this.context = context;
    }

    public void init() {
    }

    public void setAdUnitId(int adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInitRequired(boolean initRequired) {
        this.initRequired = initRequired;
    }

    public void setNativeRequest(ADNativeRequest nativeRequest) {
        this.nativeRequest = nativeRequest;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAutoStrip(int autoStrip) {
        this.autoStrip = autoStrip;
    }

    public void setAutoFetch(boolean autoFetch) {
        this.autoFetch = autoFetch;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /**
     * Starts the (empty) load: the failure is posted, so listeners set right after this call are
     * told too.
     */
    public void setItemsListener(ItemsListener itemsListener) {
        this.itemsListener = itemsListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AdRequest.this.itemsListener != null) {
                    AdRequest.this.itemsListener.onItemsFailed(NO_AD, 0L);
                }
                if (adListener != null) {
                    adListener.onAdFailedToLoad(NO_AD);
                }
            }
        });
    }
}
