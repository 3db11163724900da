/*
 * Shows a home pager whose pages come from HomePagerAdapter, built from a tab source and two promo
 * callbacks. Those three objects and an overscroll listener are handed in through newInstance's
 * setters rather than arguments, and the overscroll listener is stored but not used by any code
 * here. A receiver registered after the view is created shows an offline label, and onDestroy
 * unregisters it.
 */
package app.hunter.com.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.adapter.HomePagerAdapter;
import app.hunter.com.commons.TraceLog;
import app.hunter.com.listeners.DestroyListener;
import app.hunter.com.listeners.FlagListener;
import app.hunter.com.listeners.MainTabListener;
import app.hunter.com.listeners.RatingListener;
import app.hunter.com.receiver.ConnectivityChangedChildReceiver;

import iamjiex.com.github.AndroidOverscrollViewPager.OnOverscrollListener;

public class ViewPagerHomeFragment extends BaseFragment2{
	private ViewPager pagerView;
	private TextView connectivityLabel;
	
	private MainTabListener promoSource;
	private DestroyListener promoListener;
	private RatingListener promoCallback;
	private OnOverscrollListener overscrollListener;
	
	private HomePagerAdapter pagerAdapter;
	private FlagListener connectivityListener;
	private ConnectivityChangedChildReceiver connectivityReceiver;
	
	public void setPromoListener(DestroyListener promoListener) {
		this.promoListener = promoListener;
	}

	public void setPromoCallback(RatingListener promoCallback) {
		this.promoCallback = promoCallback;
	}
	
	public void setOverscrollListener(OnOverscrollListener overscrollListener) {
		this.overscrollListener = overscrollListener;
	}

	public ViewPagerHomeFragment() {
			
	}

	public void setPromoSource(MainTabListener promoSource) {
		this.promoSource = promoSource;
	}

	/**
	 * Must be used instead of the bare constructor, because the adapter built in onCreateView
	 * takes the three listeners and would otherwise get nulls.
	 */
	static public ViewPagerHomeFragment newInstance(MainTabListener promoSource, DestroyListener promoListener, RatingListener promoCallback, OnOverscrollListener oListener) {
		ViewPagerHomeFragment f = new ViewPagerHomeFragment();
		f.setPromoListener(promoListener);
		f.setPromoCallback(promoCallback);
		f.setOverscrollListener(oListener);
		f.setPromoSource(promoSource);
		return f;
	}
	
	@Override
	protected void initialize() {
		
	}

	@Override
	protected void onActivityReady() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the layout's root ignores its own layout_*
		// attributes.
		rootView = inflater.inflate(R.layout.fragment_home_promote_main, null, false);
		pagerView = (ViewPager)rootView.findViewById(R.id.pager_home_promote);
		connectivityLabel = (TextView)rootView.findViewById(R.id.connectivity_invisible);
		// A new adapter is made for each view creation. It uses the child fragment manager, so its
		// pages are nested in this fragment.
		pagerAdapter = new HomePagerAdapter(getActivity(), getChildFragmentManager(), promoSource, promoListener, promoCallback);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Keeps one page on each side of the current page alive.
		pagerView.setOffscreenPageLimit(1);
		pagerView.setAdapter(pagerAdapter);
		registerConnectivityListener();
	}
	
	private void registerConnectivityListener(){
		connectivityListener = new FlagListener() {
			
			@Override
			public void onFlagChanged(boolean isAvailable) {
				TraceLog.debug("xxx-onConnectivityChanged-isAvailable="+ isAvailable);
				if(connectivityLabel != null && isAvailable){
					connectivityLabel.setVisibility(View.GONE);
				}else if(connectivityLabel != null && !isAvailable){
					connectivityLabel.setVisibility(View.VISIBLE);	
				}
			}
		};
		// Drops the receiver from an earlier view before replacing it, so a second onViewCreated
		// does not leave two receivers registered.
		if(connectivityReceiver != null){
			getActivity().unregisterReceiver(connectivityReceiver);
		}
		connectivityReceiver = new ConnectivityChangedChildReceiver(connectivityListener);
		IntentFilter filter = new IntentFilter();
	    filter.addAction("app.hunter.com.net.conn.CONNECTIVITY_CHANGE");
	    getActivity().registerReceiver(connectivityReceiver, filter);
	    // Only the offline case is set here. Going online later hides the label through the
	    // listener above.
	    if(!AppVnApplication.isNetworkAvailable()){
	    	connectivityLabel.setVisibility(View.VISIBLE);
	    }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in registerConnectivityListener, using the activity it was
		// registered on.
		getActivity().unregisterReceiver(connectivityReceiver);
	}
}
