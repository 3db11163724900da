package app.hunter.com.ringtones.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.ItemBrokerActivity;
import app.hunter.com.R;
import app.hunter.com.RingtoneInCatActivity;
import app.hunter.com.commons.StorageUtils;
import app.hunter.com.listeners.ReceiverListener;
import app.hunter.com.ringtones.api.RingtoneApi;
import app.hunter.com.ringtones.download.ImageDownloader;
import app.hunter.com.ringtones.json.AppUtils;
import app.hunter.com.ringtones.json.JsonUtils;
import app.hunter.com.view.FeedbackDialog;
import app.hunter.com.view.RingtoneFeedbackDialog;
import app.hunter.com.wallpapers.model.WallpaperInfo;
import app.hunter.com.wallpapers.utils.DeviceUtils;

import com.ralbetec.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.volley.Response;
import com.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerAdapter extends PagerAdapter {
    private ImageLoader imageLoader;
    private FragmentActivity activity;
    private DisplayImageOptions displayOptions;
    private ArrayList<WallpaperInfo> banners;
    private Intent intent;
    private RingtoneApi api;
    private static final String TAG = "BannerApdater";

    private ReceiverListener feedbackHandler;
    private String source;

    private AppEventsLogger eventLogger;

    public BannerAdapter(FragmentActivity activity, ArrayList<WallpaperInfo> bannerList, ReceiverListener listener, String source) {
        this.activity = activity;
        this.imageLoader = ImageLoader.getInstance();
        this.banners = bannerList;
        this.displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisc(true)
                .considerExifParams(true).build();
        this.imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        this.api = RingtoneApi.getInstance().init(activity, "apiKey");

        this.feedbackHandler = listener;
        this.source = source;
        eventLogger = AppEventsLogger.newLogger(activity);
    }

    @Override
    public int getCount() {
        return (this.banners != null) ? this.banners.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == ((ImageView) arg1);
    }


    @Override
    public Object instantiateItem(ViewGroup arg0, final int arg1) {
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String currentUrl = banners.get(arg1).getThumbUrl();
        if (!TextUtils.isEmpty(currentUrl)) {
            // Draw banner image
            this.imageLoader.displayImage(currentUrl, view, displayOptions);
        } else {
            // Fall back to the launcher icon when there is no image URL
            view.setImageResource(R.drawable.ic_launcher);
        }
        ((ViewPager) arg0).addView(view, 0);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppVnApplication.getTracker() != null) {
                    AppVnApplication.getTracker()
                            .send(new HitBuilders.EventBuilder()
                                    .setCategory("BANNER ACTIONS")
                                    .setAction("Click View Banner 4.0b " + source)
                                    .setLabel(banners.get(arg1).getLicense())
                                    .build());
                }
                if (eventLogger != null)
                    eventLogger.logEvent("Android-view-details-banner-" + source);
                Log.e(TAG, "Click banner-image-" + banners.get(arg1).getThumbUrl());
                Log.e(TAG, "Click banner-type-" + banners.get(arg1).getImageUrl());
                Log.e(TAG, "Click banner-link-" + banners.get(arg1).getAuthor());

                String promotion_term = banners.get(arg1).getImageUrl(); //type
                String banner_type = banners.get(arg1).getAuthor(); //link
                String bannerID = banners.get(arg1).getCategory(); //id

                sendClickBanner(bannerID);
                //check banner type
                if (promotion_term.equals("app")) {
                    //app type
                    openBannerTarget(banners.get(arg1));
                } else if (promotion_term.equals("url")) {
                    //url type
                    handleBannerAction(banners.get(arg1));
                }
            }
        });

        return view;
    }

    private void handleBannerAction(WallpaperInfo bannerItem) {
        if (bannerItem == null || TextUtils.isEmpty(bannerItem.getAuthor())) {
            return;
        }

        String link = bannerItem.getAuthor();

        if (link.contains("mailto")) {
            //Open popup Feedback.
            if (feedbackHandler != null) {
                feedbackHandler.onStringReceived(link);
            } else {
                RingtoneFeedbackDialog feedbackDialog = new RingtoneFeedbackDialog();
                feedbackDialog.setCancelable(true);

                Bundle bundle = new Bundle();
                bundle.putString(FeedbackDialog.TITLE_KEY,
                        activity.getString(R.string.feed_back));
                bundle.putString(FeedbackDialog.CONTENT_KEY, "");
                bundle.putString(
                        FeedbackDialog.USERNAME_KEY,
                        (!AppVnApplication.isLoggedIn()) ? activity
                                .getResources().getString(
                                        R.string.visitorfeedback)
                                : AppVnApplication.getUserInfo()
                                .getUserName());

                feedbackDialog.setArguments(bundle);

                feedbackDialog.show(activity.getSupportFragmentManager(),
                        FeedbackDialog.TAG);
            }
        } else {
            //Open link
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            activity.startActivity(intent);
        }
    }

    public void setFeedbackHandler(ReceiverListener listener) {
        this.feedbackHandler = listener;
    }

    private void openBannerTarget(WallpaperInfo bannerItem) {
        String banner_type = bannerItem.getAuthor(); //link
        if (banner_type == null || banner_type.equals(""))
            return;

        int startData = banner_type.indexOf("/") + 2; //get index of character "/" in "://"

        String data = banner_type.substring(startData); //get data after the scheme
        Log.e(TAG, "data-" + data);

        String[] textSplit = data.split("/"); //list of args
        int size = textSplit.length;
        for (int i = 0; i < size; i++) {
            Log.e(TAG, "data-" + i + "-" + textSplit[i]);
        }

        if (size >= 4) {
            try {
                int targetType = Integer.parseInt(textSplit[0]);
                int catId = Integer.parseInt(textSplit[1]);
                String catName = textSplit[2];
                String applicationId = textSplit[3];
                switch (targetType) {
                    case 2: {
                        //Open item detail page
                        if (bannerItem.getRating() == 1) {
                            downloadLinkAndInstall(bannerItem, applicationId);
                        }

                        Intent intent = new Intent(activity, ItemBrokerActivity.class);
                        intent.putExtra("_prev_scr", "ringtone/topContent/");
                        intent.putExtra("application_id", applicationId);
                        intent.putExtra("_key_referer", "direct");
                        intent.putExtra("_store_", "android");
                        activity.startActivity(intent);
                        break;
                    }
                    case 8: {
                        //Open cat page.
                        Intent intent = new Intent(activity, RingtoneInCatActivity.class);
                        intent.putExtra("catName", catName);
                        intent.putExtra("catID", catId);
                        activity.startActivity(intent);
                        break;
                    }

                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }
    }

    private void sendClickBanner(String bannerId) {
        Log.e(TAG, "Click banner-sendClickBanner");
        this.api.getUrl(bannerId, successListener, errorListener);
    }


    private Response.ErrorListener errorListener =
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error, String apiTag) {
                    if (error.networkResponse != null) {
                        Log.e(TAG, "sendClickBannerErrorListener " + error.networkResponse.statusCode);
                    } else if (error.getMessage() != null) {
                        Log.e(TAG, "sendClickBannerErrorListener - Error status " + error.getMessage());
                    }
                }
            } ;

    private Response.Listener<JSONObject> successListener =
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response, String apiTag) {
                    if (response != null) {
                        Log.e("", "getUserSetingsSuccessListener " + response.toString());
                    }
                }
            } ;

    private void downloadLinkAndInstall(WallpaperInfo bannerItem, String packageName) {
        //api get url download
        Log.e(TAG, "getLinkDownload-start");
        Response.ErrorListener getLinkErrorListener =  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String apiTag) {
                if (error.networkResponse != null) {
                    Log.e(TAG, "getLinkError " + error.networkResponse.statusCode);
                } else if (error.getMessage() != null) {
                    Log.e(TAG, "getLinkError - Error status " + error.getMessage());
                }
            }
        };

        Response.Listener<JSONObject> getLinkSuccessListener = new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response, String apiTag) {
                Log.e(TAG, "getLinkDownload-response" + response.toString());
                try {
                    boolean status = response.getBoolean("status");

                    if (status) {
                        JSONObject organizeInfoObj = response.getJSONObject("data");
                        String download = JsonUtils.getString(organizeInfoObj, "download");

                        Log.e(TAG, "getLinkDownload-response-download:" + download);
                        //Extract file apk
                        String fileApk = download.substring(download.lastIndexOf("/") + 1);
                        File file = new File(StorageUtils.APPS_DOWNLOAD_DIR,
                                fileApk);
                        if (file.exists()) {
                            String packageNameLocal = AppUtils.getPackageNameFromApk(activity, file.getAbsolutePath());

                            Log.e(TAG, "onPostExecute-packageName:" + packageNameLocal);

                            boolean checkInstalled = AppUtils
                                    .isPackageAvailable(activity,
                                            packageNameLocal);
                            Log.e(TAG, "onPostExecute-checkInstalled:" + checkInstalled);
                            if (!checkInstalled) {
                                if (DeviceUtils.isRooted()) {
                                    AppUtils.runFileTask(activity, file);
                                } else {
                                    AppUtils.installApk(activity, file);
                                }
                            }
                        } else {
                            new ImageDownloader(activity, 1000)
                                    .execute(download);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        this.api.downloadContent(null, packageName, "0", DeviceUtils.isRooted(), "direct", false, "", getLinkSuccessListener, getLinkErrorListener, "");
    }

    @Override
    public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
        ((ViewPager) arg0).removeView((ImageView) arg2);
    }
}
