/*
 * Sends the user to the system usage-access settings screen. If no activity handles that screen,
 * the device is flagged as special in storage. When the settings screen returns, the mode-check
 * service is started and this screen closes.
 */
package com.drarovik;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evrira.storage.AppLog;
import com.evrira.storage.OfferStorage;

public class EvriraGrantPermissionActivity extends Activity {
	private OfferStorage appStore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evrira_grant_permission);
		appStore = new OfferStorage(this);
		
		((Button)findViewById(R.id.btn_grant)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
					startActivityForResult(intent, 0);
				}catch(ActivityNotFoundException e) {
					// The home screen checks this flag and stops sending the user back here on
					// later launches.
					appStore.setSpecialPhone(true);
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLog.debug("onActivityResult");
		startService(new Intent(this, CheckModeService.class));
		finish();
	}
}
