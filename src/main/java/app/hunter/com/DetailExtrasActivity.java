package app.hunter.com;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.volley.Response;
import com.volley.VolleyError;

import org.json.JSONObject;

import java.util.ArrayList;

import app.hunter.com.adapter.CommentAdapter;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.model.CommentItem;
import app.hunter.com.model.ContentItemInfo;
import app.hunter.com.network.ApiManager;

/**
 * The parts of an item's detail that need a whole screen, opened from fragment/DetailFragment with
 * the item in the extra "item" and what to show in "extras_action": the full description, or all
 * the reviews of the item (content/comments).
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
			CommentAdapter adapter = new CommentAdapter(this, R.layout.comment_item, comments, null);
			list.setAdapter(adapter);
			setContentView(list);
			loadComments(item.getApplicationId(), 0, comments, adapter);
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

	/** The server's reviews of the item, a page (10) at a time from start, in place of the detail's last three. */
	private void loadComments(final String appId, final int start, final ArrayList<CommentItem> comments,
			final CommentAdapter adapter) {
		ApiManager.getInstance().init(this, "apiKey").getComments(appId, start, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response, String tag) {
				ArrayList<CommentItem> page = JsonUtil.parseComments(response);
				if (start == 0) {
					comments.clear();
				}
				comments.addAll(page);
				adapter.notifyDataSetChanged();
				if (page.size() == 10) {
					loadComments(appId, start + 10, comments, adapter);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error, String tag) {
				HttpErrorHandler.handleUnauthorized(error);
			}
		});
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
