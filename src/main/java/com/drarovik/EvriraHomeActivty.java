/*
 * Main screen. It sends analytics, stores the tokens and login type from the launching intent, and
 * closes itself on an emulator. When needed it routes the user to grant usage access, then either
 * logs in or shows the offer tabs and refreshes the point balance. Login and user-info requests
 * run asynchronously through the API client, and their replies arrive on the listener fields,
 * which update the loading bar, the coin label and the stored user info. A stored user id of zero
 * means not logged in: onCreate logs in when it is zero, and a user-info reply with code 5 resets
 * it and asks startLoginOnce for one more login.
 */
package com.drarovik;

import android.annotation.SuppressLint;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evrira.storage.AppLog;
import com.evrira.storage.AppUtils;
import com.evrira.storage.EmulatorDetector;
import com.evrira.storage.JsonUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drarovik.adapter.HomePagerAdapter;
import com.drarovik.view.PagerSlidingTabStrip;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class EvriraHomeActivty extends EvriraBaseActivity {

	private GoogleAnalytics analytics;
	private Tracker tracker;
	public final static String GA_TRACKING_ID = "UA-XXXXXXXX-X";
    public final static String ANALYTICS_CATEGORY = "Evrira";
    public static final String ACTION_OPEN_DETAIL = "Click_Open_For_Detail";
    public static final String ACTION_ITEM_SHOP = "Click_Item_Shop";
    public static final String ACTION_OPEN_CHECK = "Click_Open_For_Check";
    public static final String ACTION_INSTALL = "Click_Install";
    
	private ProgressBar loadingBar;
	private TextView coinTextView;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private Toolbar toolbar;
    /**
     * Stays false until the first onResume, which follows onCreate and would otherwise repeat the
     * user-info request that onCreate already sent.
     */
    private boolean resumedOnce = false;
    /**
     * Set to true by the first startLoginOnce call and never reset, so each activity instance asks
     * for a re-login at most once.
     */
    private boolean loginRequested = false;
    
	/**
	 * Synchronized so two concurrent callers cannot both see loginRequested as false. It relies on
	 * loadingBar, which onCreate sets only on the non-emulator path.
	 */
	public synchronized void startLoginOnce() {
		if(!loginRequested) {
			// The stored user id is cleared until the login completes.
			appStore.setUserId(0);
			loginRequested = true;
			loadingBar.setVisibility(View.VISIBLE);
			requestLogin();
		}
	}
    
	public static final String EXTRA_ACCESS_TOKEN = "ACCESSTOKEN";
	public static final String EXTRA_SOCIAL_ACCESS_TOKEN = "ACCESSTOKEN_SOCIAL";
    public static final String EXTRA_LOGIN_TYPE = "LOGIN_TYPE";
	
	private String socialAccessToken;
	/**
	 * Defaults to 3 when the intent has no login type. A value of 0 is still sent with login
	 * requests but is not written to storage.
	 */
	private int loginType = 3;
	
	/**
	 * Events are dropped when the tracker has not been created yet, which is the case before
	 * onCreate runs.
	 */
	public void sendEvent(String category, String action, String label) {
		if(tracker != null) {
			tracker.send(new HitBuilders.EventBuilder()
            .setCategory(category)
            .setAction(action)
            .setLabel(label)
            .build());
		}
	}
	
	 @SuppressLint({ "InflateParams", "NewApi" })
	@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_evrira_home);
	         
	        Intent t = getIntent();
	        
	        analytics = GoogleAnalytics.getInstance(this);
	        // Hits are batched and sent every 1800 seconds (30 minutes) instead of at once.
	        analytics.setLocalDispatchPeriod(1800);
	        tracker = analytics.newTracker(GA_TRACKING_ID);
	        tracker.enableExceptionReporting(true);
	        tracker.enableAdvertisingIdCollection(true);
	        tracker.enableAutoActivityTracking(true);
	        tracker.setScreenName("Evrira Home");
	        tracker.send(new HitBuilders.ScreenViewBuilder().build());
			socialAccessToken = t.getStringExtra(EXTRA_SOCIAL_ACCESS_TOKEN);
	        loginType = t.getIntExtra(EXTRA_LOGIN_TYPE, 3);
	        
	        // Only non-empty values overwrite storage, so a launch without these extras keeps the
	        // access and social tokens that were saved before.
	        if(!TextUtils.isEmpty(t.getStringExtra(EXTRA_ACCESS_TOKEN))) {
	        	appStore.setAccessToken(t.getStringExtra(EXTRA_ACCESS_TOKEN));
	        }
	        
	        if(loginType != 0) {
	        	appStore.setLoginType(loginType);
	        }
	        
	        if(!TextUtils.isEmpty(socialAccessToken)) {
	        	appStore.setSocialToken(socialAccessToken);
	        }
	        
	        // On an emulator the rest of setup is skipped: the dialog finishes the activity when
	        // dismissed, and the return leaves the toolbar, loading bar and requests unset.
	        if(EmulatorDetector.isEmulator()) {
	        	sendEvent(ANALYTICS_CATEGORY, "Open Evrira", "Notice emulator");
	        	
	        	new MaterialDialog.Builder(this).content(R.string.msg_dialog_emulator_message)
	        	.positiveText(R.string.label_dialog_close).dismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				}).show();
	        	return;
	        }
	        
	        // Usage access is checked only from API 22 up, and only when the device is not flagged
	        // special. The permission screen opens on top, but setup continues underneath.
	        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
	        	if(!hasUsageAccess() && !appStore.isSpecialPhone()) {
	        		Intent intent = new Intent(this, EvriraGrantPermissionActivity.class);
	        		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        		startActivity(intent);
	        	}
	        }
	        
	        View customNavView = LayoutInflater.from(this).inflate(R.layout.view_evrira_toolbar, null);
	        
	        coinTextView = (TextView) customNavView.findViewById(R.id.toolbar_txtCoin);
	        
	        toolbar =  (Toolbar) findViewById(R.id.home_toolbar);
            // Clearing the toolbar before adding the inflated view leaves only the custom layout,
            // which holds the coin label.
            toolbar.removeAllViews();
	        toolbar.setNavigationIcon(R.drawable.ic_adl_menu_back);
            toolbar.addView(customNavView);
            setSupportActionBar(toolbar);
            
            loadingBar = (ProgressBar)findViewById(R.id.home_loading);
			loadingBar.setVisibility(View.VISIBLE);
            
	        // With a zero id, the tabs are built later by loginListener on success. Otherwise the
	        // stored user is shown at once and only the balance is refreshed.
	        if(appStore.getUserId() == 0) {
	        	requestLogin();
	        }else {
	        	loadingBar.setVisibility(View.GONE);
	        	viewPager = (ViewPager)findViewById(R.id.home_viewpager);
	        	viewPager.setAdapter(new HomePagerAdapter(EvriraHomeActivty.this, getSupportFragmentManager()));
	        	// Keeps two pages on each side of the current tab alive, so swiping does not
	        	// recreate neighbouring tab fragments.
	        	viewPager.setOffscreenPageLimit(2);
	        	tabStrip = (PagerSlidingTabStrip)findViewById(R.id.home_tabStrip);
	        	tabStrip.setViewPager(viewPager);
	        	appManager.getUserInfo(userInfoListener, userInfoErrorListener);
	        }
	        
	        startService(new Intent(this, CheckModeService.class));
	    }
	 
	 /**
	  * Uses the login type and social token captured in onCreate; the result arrives on
	  * loginListener or loginErrorListener.
	  */
	 private  void requestLogin() {
		 appManager.login(loginType, socialAccessToken, loginListener, loginErrorListener);
	 }
	 
	 private Response.Listener<JSONObject> loginListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			AppLog.info("Login request success");
			AppLog.debug(response.toString());
			
			// A reply can arrive after the user has left, and isFinishing stops UI updates on a
			// closing activity.
			if(isFinishing())
				return;
			
			loadingBar.setVisibility(View.GONE);

			// Parse the response.
			boolean status = JsonUtils.getBoolean(response, "status", false);
			int code = JsonUtils.getInt(response, "code", 0);

			// Success needs status true and code 0. A missing status reads as false and a missing
			// code reads as 0, so only an explicit true status can pass.
			if (status && code == 0) {
				JSONObject userInfo = JsonUtils.getJsonObject(response, "data");
				appStore.setUserInfo(userInfo.toString());
				coinTextView.setText(String.valueOf(AppUtils.formatPoint(JsonUtils.getInt(userInfo, "point", 0))));
				// A non-zero sdk_id marks the user as logged in for later onCreate and onResume
				// checks. A missing field stores 0, so the next launch logs in again.
				appStore.setUserId(JsonUtils.getInt(userInfo, "sdk_id", 0));
				
				viewPager = (ViewPager)findViewById(R.id.home_viewpager);
				// This is the same tab setup as the logged-in branch of onCreate, run here only
				// after the login has produced a user.
				viewPager.setAdapter(new HomePagerAdapter(getApplicationContext(), getSupportFragmentManager()));
				viewPager.setOffscreenPageLimit(2);
				tabStrip = (PagerSlidingTabStrip)findViewById(R.id.home_tabStrip);
				tabStrip.setViewPager(viewPager);
			}
		}
	};
	
	private Response.ErrorListener loginErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			AppLog.info("Login request error");
			error.printStackTrace();
			
			if(isFinishing())
				return;
			
			// On failure only the spinner is hidden, and no retry is made here, so the screen
			// stays without tabs.
			loadingBar.setVisibility(View.GONE);
			
		}
	};
	
	private Response.Listener<JSONObject> userInfoListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			AppLog.info("get user info success");
			AppLog.debug(response.toString());
			
			boolean status = JsonUtils.getBoolean(response, "status", false);
			int code = JsonUtils.getInt(response, "code", 0);

			if (status && code == 0) {
				JSONObject userInfo = JsonUtils.getJsonObject(response, "data");
				
				// The stored user info is replaced only when the reply contains a data object.
				if(userInfo != null) {
					appStore.setUserInfo(userInfo.toString());
				}
				
				coinTextView.setText(String.valueOf(AppUtils.formatPoint(JsonUtils.getInt(userInfo, "point", 0))));
			}else if(!status && code == 5) {
				// Clear the stored user and log in again.
				appStore.setUserId(0);
				// startLoginOnce sends at most one re-login per activity instance, so repeated
				// code 5 replies cannot cause a login loop.
				startLoginOnce();
			}
		}
	};
	
	private Response.ErrorListener userInfoErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			AppLog.info("get user info error");
			error.printStackTrace();
			
			// On a network error the balance falls back to the last user info cached in storage.
			// When that cached info yields null, the label is left as it is.
			JSONObject userInfo = JsonUtils.getJsonObject(appStore.getUserInfo());
			
			if(userInfo != null) {
				coinTextView.setText(String.valueOf(AppUtils.formatPoint(JsonUtils.getInt(userInfo, "point", 0))));
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (!resumedOnce) {
            // The first resume follows onCreate, which already sent its request.
            resumedOnce = true;
        } else {
        	// Later resumes, such as returning from another screen, refresh the balance only while
        	// a user id is stored.
        	if(appStore.getUserId() != 0) 
				appManager.getUserInfo(userInfoListener, userInfoErrorListener);
		}
	}

	@SuppressLint("NewApi")
	private boolean hasUsageAccess() {
	    String statsServiceName;
	    UsageStatsManager usageStatsManager;

	    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1)
	        statsServiceName = "usagestats";

	    else
	        statsServiceName = Context.USAGE_STATS_SERVICE;

	    usageStatsManager = (UsageStatsManager)this.getSystemService(statsServiceName);
	    
	    Calendar from = Calendar.getInstance();
	    // Only the day, month and year are changed, so both window ends keep the current time of
	    // day.
	    from.set(Calendar.DAY_OF_MONTH, 1);
	    from.set(Calendar.MONTH, Calendar.JANUARY);
	    from.add(Calendar.YEAR, -1);

	    // To date
	    Calendar to = Calendar.getInstance();
	    to.set(Calendar.DAY_OF_MONTH, 1);
	    to.set(Calendar.MONTH, Calendar.JANUARY);
	    to.add(Calendar.YEAR, 1);

	    List<UsageStats> usageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY, from.getTimeInMillis(), to.getTimeInMillis());
	    if (usageStats.isEmpty())
	        return false;

	    return true;
	}
}
