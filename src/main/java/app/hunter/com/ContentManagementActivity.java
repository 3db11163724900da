package app.hunter.com;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

/**
 * The download manager (downloading, downloaded, updates, installed apps, favourites); it opens on
 * the tab given by the extra start_current_tab (2 = updates). Its pages are the management
 * fragments, which call back showLoading, hideLoading and setAllDeselected.
 */
public class ContentManagementActivity extends ActionBarActivity {

	public static final String START_TAB = "start_current_tab";

	private View loading;
	private int currentTab;
	private boolean allDeselected = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_management);
		loading = findViewById(R.id.management_loading);
		currentTab = getIntent().getIntExtra(START_TAB, 0);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	public void showLoading() {
		loading.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		loading.setVisibility(View.GONE);
	}

	public void setAllDeselected(boolean allDeselected) {
		this.allDeselected = allDeselected;
		supportInvalidateOptionsMenu();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
