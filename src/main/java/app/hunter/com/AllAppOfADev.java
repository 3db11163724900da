/*
 * Shows one developer's apps in a grid built in code, filled from a JSON answer that arrives in
 * the intent. The answer is parsed once with JsonUtil.parseTopContents into ContentItemInfo rows,
 * which go to MoreByDevAdapter along with the shared ImageLoader. The adapter reports taps back to
 * this activity as its ContentItemListener. onContentItemSelected then either hands a link-style
 * id to the system or opens ItemBrokerActivity with the item's ids and referrer extras.
 */
package app.hunter.com;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.hunter.com.adapter.MoreByDevAdapter;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.listeners.ContentItemListener;
import app.hunter.com.model.ContentItemInfo;

/**
 * All the apps of one developer, opened from the detail's more-by-developer row with the answer the
 * detail already has (extra "response_dev_apps", a content/get_by_author JSON) and the developer's
 * name ("developer"). A tap opens the item through ItemBrokerActivity.
 */
public class AllAppOfADev extends ActionBarActivity implements ContentItemListener {

	private static final String TAG = "AllAppOfADev";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String developer = getIntent().getStringExtra("developer");
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			if (developer != null) {
				// The title is only replaced when the developer extra is present; otherwise the
				// action bar keeps its default title.
				getSupportActionBar().setTitle(getString(R.string.app_of_a_dev, developer));
			}
		}

		// The list starts empty and stays empty when the extra is missing, cannot be parsed, or
		// parses to null, so the grid opens with nothing in it rather than failing.
		List<ContentItemInfo> apps = new ArrayList<ContentItemInfo>();
		String response = getIntent().getStringExtra("response_dev_apps");
		if (response != null) {
			try {
				List<ContentItemInfo> parsed = JsonUtil.parseTopContents(this, new JSONObject(response));
				if (parsed != null) {
					apps.addAll(parsed);
				}
			} catch (JSONException e) {
				// A malformed answer is only logged; the screen still opens, with an empty grid.
				Log.e(TAG, "response_dev_apps: " + e.getMessage());
			}
		}

		// no_image stands in while an icon loads or when its URL is empty, and ic_loadxam when
		// loading fails; icons are kept in memory so scrolling back does not fetch them again.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_image).showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.ic_loadxam).cacheInMemory(true).build();
		GridView grid = new GridView(this);
		// The column count is a resource, so it can differ between device configurations without
		// code changes.
		grid.setNumColumns(getResources().getInteger(R.integer.store_columns_portrait));
		// This activity is passed as the listener, so a tap on a cell comes back to
		// onContentItemSelected.
		grid.setAdapter(new MoreByDevAdapter(LayoutInflater.from(this), apps, ImageLoader.getInstance(), options, null, this));
		setContentView(grid);
	}

	/**
	 * Related items are not shown on this screen, so there is nothing to handle.
	 */
	@Override
	public void onRelatedItemSelected(ContentItemInfo.RelatedItem item) {
	}

	@Override
	public void onContentItemSelected(ContentItemInfo item) {
		if (item.getApplicationId().startsWith("market") || item.getApplicationId().startsWith("http")) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getApplicationId())));
			} catch (ActivityNotFoundException e) {
				// When no installed app can open the link, the tap is only logged and nothing else
				// happens.
				Log.e(TAG, "no activity for " + item.getApplicationId());
			}
		} else {
			Intent execute = new Intent(this, ItemBrokerActivity.class);
			// Tells ItemBrokerActivity which screen the user came from, how they got there and
			// which store the item belongs to, besides the item's own ids.
			execute.putExtra("_prev_scr", "devApps/");
			execute.putExtra("application_id", item.getApplicationId());
			execute.putExtra("package_id", item.getPackageName());
			execute.putExtra("_key_referer", "direct");
			execute.putExtra("_store_", "apps");
			startActivity(execute);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up ends this screen directly instead of navigating to a declared parent.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
