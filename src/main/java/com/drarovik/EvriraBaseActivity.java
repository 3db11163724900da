/*
 * Shared base for the app's action-bar screens. On creation it tints the status bar on Lollipop
 * and later, and binds the API client singleton and a new offer storage into protected fields that
 * subclasses use. It maps the toolbar home button to back navigation. It also offers a helper that
 * replaces a list's empty view with a centered grey label.
 */
package com.drarovik;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrira.a.GiftApiClient;
import com.evrira.storage.OfferStorage;

public class EvriraBaseActivity extends ActionBarActivity {
	protected GiftApiClient appManager;
	protected OfferStorage appStore;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// setStatusBarColor exists only from API 21, so this check keeps older devices from
		// calling it; the NewApi lint warning is suppressed for that reason.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(getResources().getColor(
					R.color.actionbar_bg));
		}
		
		// Subclasses use appManager and appStore right after super.onCreate returns, so both must
		// be set here.
		appManager = GiftApiClient.getInstance().init(this);
		appStore = new OfferStorage(this);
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
	
	protected void setEmptyText(ListView listView, String message) {
		TextView emptyTextView = new TextView(this);
		
        emptyTextView.setText(message);
        emptyTextView.setTextColor(Color.parseColor("#8e8e93"));
        emptyTextView.setGravity(Gravity.CENTER);
        
        // The old empty view is removed from the parent first, so repeated calls leave one label
        // in the layout instead of stacking them.
        if(listView.getEmptyView() != null) {
        	((ViewGroup)listView.getParent()).removeView(listView.getEmptyView());
        }
        ((ViewGroup)listView.getParent()).addView(emptyTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        listView.setEmptyView(emptyTextView);
	}
}
