package app.hunter.com;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import app.hunter.com.adapter.CommentAdapter;
import app.hunter.com.model.CommentItem;
import app.hunter.com.model.ContentItemInfo;

/**
 * The parts of an item's detail that need a whole screen, opened from fragment/DetailFragment with
 * the item in the extra "item" and what to show in "extras_action": the full description, or all
 * the reviews the detail holds.
 */
public class DetailExtrasActivity extends ActionBarActivity {

	public static class ExtrasAction {
		public static final int DESCRIPTION = 0;
		public static final int REVIEWS = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ContentItemInfo item = (ContentItemInfo) getIntent().getSerializableExtra("item");
		int action = getIntent().getIntExtra("extras_action", ExtrasAction.DESCRIPTION);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			if (item != null) {
				getSupportActionBar().setTitle(item.getTitle());
			}
		}
		if (item == null) {
			finish();
			return;
		}

		int padding = getResources().getDimensionPixelSize(R.dimen.margin_parent);
		if (action == ExtrasAction.REVIEWS) {
			ListView list = new ListView(this);
			list.setPadding(padding, 0, padding, 0);
			TextView empty = new TextView(this);
			empty.setText(R.string.detail_no_reviews);
			list.setEmptyView(empty);
			ArrayList<CommentItem> comments = new ArrayList<CommentItem>();
			if (item.getComments() != null) {
				comments.addAll(item.getComments());
			}
			list.setAdapter(new CommentAdapter(this, R.layout.comment_item, comments, null));
			setContentView(list);
		} else {
			ScrollView scroll = new ScrollView(this);
			TextView description = new TextView(this);
			description.setPadding(padding, padding, padding, padding);
			String text = item.getDescription() != null ? item.getDescription() : "";
			description.setText(Html.fromHtml(text.replace("\\n", "<br/>").replace("\n", "<br/>")));
			Linkify.addLinks(description, Linkify.ALL);
			scroll.addView(description);
			setContentView(scroll);
		}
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
