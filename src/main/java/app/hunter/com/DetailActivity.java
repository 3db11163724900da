package app.hunter.com;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import app.hunter.com.fragment.DetailFragment;
import app.hunter.com.fragment.ShareDialogFragment;
import app.hunter.com.model.ContentItemInfo;

/**
 * The detail screen of one item, opened by ItemBrokerActivity with the item in the extra "item" and
 * its store in "_store_"; its content is fragment/DetailFragment, which reports a TYM purchase
 * through setTymChanged. Its menu shares the item.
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
		}
		return super.onOptionsItemSelected(item);
	}
}
