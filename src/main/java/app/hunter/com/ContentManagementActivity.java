package app.hunter.com;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.hunter.com.adapter.MainPagerAdapter;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.download.ObserverManager;
import app.hunter.com.listeners.UpdateListListener;
import app.hunter.com.model.EnqueueDownloadItem;
import app.hunter.com.model.UpdateAppItem;
import app.hunter.com.network.ApiManager;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.volley.Response;
import com.volley.VolleyError;

/**
 * The download manager (downloading, downloaded, updates, installed apps, favourites); it opens on
 * the tab given by the extra start_current_tab (2 = updates). Its pages are the management
 * fragments of adapter/MainPagerAdapter, which call back showLoading, hideLoading and
 * setAllDeselected; the updates page hands it the apps to update (UpdateListListener), whose
 * download links it asks for and sends to the download service.
 */
public class ContentManagementActivity extends ActionBarActivity implements UpdateListListener {

	public static final String START_TAB = "start_current_tab";

	private View loading;
	private ViewPager pager;
	private PagerSlidingTabStrip tabStrip;
	private boolean allDeselected = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_management);
		loading = findViewById(R.id.management_loading);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		pager = (ViewPager) findViewById(R.id.management_pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.management_tabs);
		String[] titles = getResources().getStringArray(R.array.manage_tab_titles);
		pager.setOffscreenPageLimit(titles.length);
		pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), titles, this, null, 0));
		tabStrip.setViewPager(pager);
		pager.setCurrentItem(getIntent().getIntExtra(START_TAB, 0));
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

	/** Each app's download link (content/download), then the download service ("DOWNLOAD"). */
	@Override
	public void onUpdateListLoaded(ArrayList<UpdateAppItem> items) {
		for (UpdateAppItem item : items) {
			download(this, item.getSlug(), item.getVersionId(), item.getPackageName(), item.getName(), item.getAvatar());
		}
	}

	/**
	 * Asks for the download link of an app's version (content/download; "0" = its current version)
	 * and hands it to the download service ("DOWNLOAD"); a refusal (a paid app not bought) is
	 * shown. Also the download of the store's lists (TopContentFragment, CollectionDetails).
	 */
	public static void download(final Context context, final String slug, final String versionId,
			final String packageName, final String title, final String avatar) {
		ApiManager.getInstance().init(context, "apiKey").requestDownload("UDCM", "", slug,
				Long.parseLong(versionId), AppVnApplication.hasNetworkFlag(), "direct", false,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response, String tag) {
						try {
							if (!response.getBoolean("status")) {
								AppVnApplication.showToast(response.getString("message"), AppVnApplication.MessageType.WARNING);
								return;
							}
							String link = response.getJSONObject("data").getString("download");
							EnqueueDownloadItem download = new EnqueueDownloadItem(packageName, title,
									avatar, "app", link.replace(" ", "%20"), 0, slug, versionId);
							Intent intent = new Intent(context, ObserverManager.class);
							intent.setAction("DOWNLOAD");
							intent.putExtra("DDATA", download);
							context.startService(intent);
						} catch (JSONException e) {
							AppVnApplication.showToastResource(R.string.get_link_download_fail, AppVnApplication.MessageType.WARNING);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error, String tag) {
						HttpErrorHandler.handleUnauthorized(error);
						AppVnApplication.showToastResource(R.string.get_link_download_fail, AppVnApplication.MessageType.WARNING);
					}
				}, packageName);
	}
}
