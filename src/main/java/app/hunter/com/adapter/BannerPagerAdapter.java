/*
 * Builds a view for each banner page of a ViewPager and wires its clicks into broadcasts.
 * instantiateItem inflates the page, loads the screenshot when image loading is enabled, and sends
 * a CLICK_BANNER_TOP broadcast carrying the top type and slug: do_action 1 from the image and 2
 * from the download button. The image click first records analytics events and a click-tracking
 * call. If the banner's nativeAdKey maps to a NativeAd in the application's shared extraData map,
 * that ad is bound to the page and supplies the button text. setPrimaryItem reports the shown
 * banner's slug to the listener.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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

public class BannerPagerAdapter extends PagerAdapter {
	private Context context;
	private List<BannerItem> banners;
	private LayoutInflater inflater;
	
	/**
	 * Read only in the image click event, where it follows the store name in the action label; for
	 * store "apps" the action is "apps - /Top Hot/".
	 */
	private String sectionName = "/Top Hot/";
	private String storeName = "apps";
	private PairSelectListener listener;
	
	private String topType;
	
	private ApiManager apiManager;
	
	private AppEventsLogger analytics;

	public BannerPagerAdapter(Context context, List<BannerItem> banners,String storeName,String topType,PairSelectListener listener) {
		super();
		this.context = context;
		this.banners = banners;
		this.storeName = storeName;
		this.topType = topType;
		this.listener = listener;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.apiManager = ApiManager.getInstance().init(context,
				"apiKey");
		this.analytics = AppEventsLogger.newLogger(context);
	}
	
	public BannerItem getBanner(int pos){
		return banners.get(pos);
	}
	
	public BannerItem findBannerBySlug(String slug){
		for(int i=0;i<banners.size();i++){
			if(slug.equals(banners.get(i).getSlug()))
				return banners.get(i);
		}
		return null;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so the pager shows nothing.
		return banners != null ? banners.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated with no parent; the view is added to the container at the end of this method.
		View pagerView = inflater.inflate(
				R.layout.item_banner_app_portrait, null);
		NetworkImageView imgScreenshot = (NetworkImageView)pagerView.findViewById(R.id.imgScreenshot);
		final TextView btnDownload = (TextView)pagerView.findViewById(R.id.btn_banner_download);
		// Captured as final so the click handlers below report this banner, whatever position they
		// are later clicked from.
		final BannerItem item = banners.get(position);
		// With image loading off, no URL is set and the image view keeps whatever its layout gives
		// it.
		if(AppVnApplication.isImageLoadEnabled())
		imgScreenshot.setImageUrl(item.getImages(), RequestManager.getImageLoader());
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tracker can be null, so the event is sent only when one exists.
				if (AppVnApplication.getTracker() != null){
					AppVnApplication.getTracker().send(
						new HitBuilders.EventBuilder().setCategory("BANNER ACTIONS")
								.setAction(storeName+" - "+sectionName).setLabel(item.getName()).build());
				}
				if(analytics != null){
					analytics.logEvent("Android-click-banner-store-"+storeName);
				}
				// Click tracking runs before the broadcast, so it is requested even if no receiver
				// handles the intent.
				apiManager.trackClick(item.getUrl());
				
				// Receivers tell the image click (do_action 1) from the button click (2) and find
				// the banner by toptype and slug.
				Intent bannerIntent = new Intent("app.hunter.com.CLICK_BANNER_TOP");
				bannerIntent.putExtra("do_action", 1);
				bannerIntent.putExtra("toptype", topType);
				bannerIntent.putExtra("slug", item.getSlug());
				context.sendBroadcast(bannerIntent);
				
			}
		};
		
		View.OnClickListener clickListener2 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TraceLog.error("onClick-btn_download2");
				Intent bannerIntent = new Intent("app.hunter.com.CLICK_BANNER_TOP");
				bannerIntent.putExtra("do_action", 2);
				bannerIntent.putExtra("toptype", topType);
				bannerIntent.putExtra("slug", item.getSlug());
				context.sendBroadcast(bannerIntent);
			}
		};
		
		imgScreenshot.setOnClickListener(clickListener);
		btnDownload.setOnClickListener(clickListener2);
		
		// Three checks in order: a non-empty key, a map entry for it, and a NativeAd value;
		// instanceof also rejects a null value.
		if(!TextUtils.isEmpty(item.nativeAdKey) && AppVnApplication.extraData.containsKey(item.nativeAdKey) && AppVnApplication.extraData.get(item.nativeAdKey) instanceof NativeAd){
			Log.i("BannerAdapter", "register view for interaction "+item.getName());
			((NativeAd)AppVnApplication.extraData.get(item.nativeAdKey)).unregisterView();
			List<View> clickables = new ArrayList<View>();
			// Only the download button goes in the clickable list; the screenshot is passed as the
			// ad's container view.
			clickables.add(btnDownload);
			((NativeAd)AppVnApplication.extraData.get(item.nativeAdKey)).registerViewForInteraction(imgScreenshot, clickables);
			// The button shows the ad's call-to-action text instead of its layout default.
			btnDownload.setText(((NativeAd)AppVnApplication.extraData.get(item.nativeAdKey)).getAdCallToAction());
		}
		
		((ViewPager) container).addView(pagerView);
		return pagerView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the view returned by instantiateItem, so the cast holds.
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if(listener!=null){
			// Same bounds check as in the fragment-based banner adapter, guarding against a list
			// shorter than position.
			if(banners!=null && position<banners.size()){
				listener.onPairSelected(topType, banners.get(position).getSlug());
			}
		}
	}

}
