package app.hunter.com;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.volley.Response;
import com.volley.VolleyError;

import org.json.JSONObject;

import app.hunter.com.AppVnApplication.MessageType;
import app.hunter.com.commons.FavoriteUtil;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.fragment.DetailFragment;
import app.hunter.com.fragment.ShareDialogFragment;
import app.hunter.com.model.ContentItemInfo;
import app.hunter.com.network.ApiManager;

/**
 * The detail screen of one item, opened by ItemBrokerActivity with the item in the extra "item" and
 * its store in "_store_"; its content is fragment/DetailFragment, which reports a TYM purchase
 * through setTymChanged. Its menu shares the item or adds it to the user's favorites.
 */
public class DetailActivity extends ActionBarActivity {

	private boolean tymChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		ContentItemInfo item = (ContentItemInfo) getIntent().getSerializableExtra("item");
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			if (item != null) {
				getSupportActionBar().setTitle(item.getTitle());
			}
		}
		// On a re-creation the fragment manager brings the fragment back by itself.
		if (savedInstanceState == null && item != null) {
			String store = getIntent().getStringExtra("_store_");
			DetailFragment fragment = DetailFragment.newInstance(store != null ? store : "apps", item, null, null);
			getSupportFragmentManager().beginTransaction().add(R.id.detail_content, fragment).commit();
		}
	}

	public void setTymChanged(boolean tymChanged) {
		this.tymChanged = tymChanged;
	}

	@Override
	public void finish() {
		// A caller that started the detail for a result learns that TYM was spent here.
		if (tymChanged) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	/** Adds the item to the user's favorites (user/settings_update), once they are loaded. */
	private void addFavorite(final ContentItemInfo content) {
		if (!AppVnApplication.hasLoggedInToken()) {
			AppVnApplication.showToastResource(R.string.must_login, MessageType.WARNING);
		} else if (AppVnApplication.favoriteState != AppVnApplication.ExistenceState.EXISTS) {
			FavoriteUtil.loadSettings(this, new Runnable() {
				@Override
				public void run() {
					if (AppVnApplication.favoriteState == AppVnApplication.ExistenceState.EXISTS) {
						addFavorite(content);
					} else {
						AppVnApplication.showToastResource(R.string.user_settings_unavaiable, MessageType.WARNING);
					}
				}
			});
		} else {
			String store = getIntent().getStringExtra("_store_");
			String favorites = FavoriteUtil.addFavorite(store != null ? store : "apps", content.getApplicationId(),
					content.getTitle(), content.getAvatar());
			if (favorites.equals("favorite_item_exists")) {
				AppVnApplication.showToastResource(R.string.favorite_already_in, MessageType.INFO);
				return;
			}
			ApiManager.getInstance().init(this, "apiKey").updateSettingValue("favsettings", favorites,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response, String tag) {
							AppVnApplication.showToastResource(response.optBoolean("status")
									? R.string.favorite_added : R.string.favorite_add_fail, MessageType.INFO);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error, String tag) {
							HttpErrorHandler.handleUnauthorized(error);
							AppVnApplication.showToastResource(R.string.favorite_add_fail, MessageType.INFO);
						}
					}, "");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.detail_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ContentItemInfo content = (ContentItemInfo) getIntent().getSerializableExtra("item");
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else if (item.getItemId() == R.id.menu_share && content != null) {
			ShareDialogFragment.newInstance(content.getTitle(), content.getTitle() + " " + content.getGpLink())
					.show(getSupportFragmentManager(), "share");
			return true;
		} else if (item.getItemId() == R.id.menu_favorite && content != null) {
			addFavorite(content);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
