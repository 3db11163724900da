/*
 * Lists the offers kept as pending in storage and opens the detail screen for a tapped offer. If
 * there are none at creation, a grey empty label is shown instead. The same list object backs the
 * adapter, so onResume refills it in place and tells the adapter to redraw. Screen views go to
 * analytics under the home screen's tracking id.
 */
package com.drarovik;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrira.etity.OfferApp;
import com.drarovik.adapter.OfferAdapter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class EvriraPendingAppActivity extends EvriraBaseActivity implements AdapterView.OnItemClickListener{
	private ArrayList<OfferApp> pendingApps;
	private OfferAdapter pendingAdapter;
	private ListView pendingListView;
	private GoogleAnalytics analytics;
	private Tracker tracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evrira_pending);
		
		ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        
        analytics = GoogleAnalytics.getInstance(this);
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker(EvriraHomeActivty.GA_TRACKING_ID);
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
        tracker.setScreenName("Evrira Pending Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        
		pendingApps = appStore.getPendingOffers();
        pendingAdapter = new OfferAdapter(this, pendingApps);
        pendingListView = (ListView)findViewById(R.id.pending_listview);
        pendingListView.setOnItemClickListener(this);

        // When storage holds no pending offers at creation, the adapter is not attached and the
        // base class's empty label is shown instead.
        if(pendingApps.size() > 0) {
        	pendingListView.setAdapter(pendingAdapter);
        }else {
        	setEmptyText(pendingListView, getString(R.string.label_no_pending_app));
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		appStore.savePendingOffers(appStore.getPendingOffers());
		
		// The same list object is cleared and refilled, not replaced, so the adapter stays bound
		// to it and notifyDataSetChanged shows offers that changed while another screen was open.
		pendingApps.clear();
		pendingApps.addAll(appStore.getPendingOffers());
		pendingAdapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle navigation-icon press, and pass through any others.
				if (item.getItemId() == android.R.id.home) {
					onBackPressed();
					return true;
				}

				return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// position can index pendingApps directly because the adapter was built over this same
		// list.
		OfferApp app = pendingApps.get(position);
		Intent intent = new Intent(this, EvriraDetailActivity.class);
		// The offer is passed under the key APP. putExtra accepts it only because OfferApp is
		// Serializable or Parcelable.
		intent.putExtra("APP", app);
		startActivity(intent);
	}
}
