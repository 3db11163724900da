/*
 * Shows one news-feed post with its comments and lets the user add a comment. initData copies the
 * post from the intent extras and initServices builds the ApiManager, and onCreate builds the
 * header from those fields, so both must have run before it. loadComments asks getPostFeed for the
 * post's feed, and commentsSuccessListener replaces commentRows with one "name: text" row per
 * comment. A sent comment clears the input and loads the whole list again, so the new comment
 * appears only once the server returns it.
 */
package app.hunter.com;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.hunter.com.commons.JsonUtil;
import app.hunter.com.model.FBFeedItem.FBComments;
import app.hunter.com.network.ApiManager;
import app.hunter.com.network.RequestManager;
import app.hunter.com.view.FeedNetworkImageView;

import com.ralbetec.facebook.AccessToken;
import com.volley.Response;
import com.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One post of the news feed, opened from NewsFeedFragment: the post's picture, text and like count
 * come with the intent ("newsfeed_image", "newsfeed_title", "totalLike"); its comments are fetched
 * from the page feed by the post's id ("newsfeed_id"). A comment is posted with the user's
 * Facebook token.
 */
public class NewsFeedDetailsActivity extends BaseBackActivity {
	private static final String TAG = "NewsFeedDetailsActivity";

	/**
	 * Null or empty when the intent had no "newsfeed_id"; loadComments then sends nothing and the
	 * list keeps only its header.
	 */
	private String feedId;
	private String message;
	private String pictureUrl;
	private int likeCount;

	private ApiManager api;
	private ProgressBar progressBar;
	private EditText commentInput;
	private ArrayAdapter<String> commentsAdapter;
	/**
	 * Backing list of commentsAdapter. It is cleared and refilled in place, never replaced,
	 * because the adapter holds this same list object.
	 */
	private List<String> commentRows = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsfeed_details);

		// Inflated without a parent because the ListView adopts it as a header below, not as part
		// of the content view.
		View header = getLayoutInflater().inflate(R.layout.newsfeed_details_header, null);
		FeedNetworkImageView image = (FeedNetworkImageView) header.findViewById(R.id.newsfeed_details_image);
		TextView titleView = (TextView) header.findViewById(R.id.newsfeed_details_title);
		TextView likeView = (TextView) header.findViewById(R.id.newsfeed_details_likes);
		progressBar = (ProgressBar) findViewById(R.id.progress);

		// With no picture URL the image view is removed from the layout, so the header starts with
		// the text.
		if (TextUtils.isEmpty(pictureUrl)) {
			image.setVisibility(View.GONE);
		} else {
			image.setImageUrl(pictureUrl, RequestManager.getImageLoader());
		}
		titleView.setText(message);
		// like_count is a format string filled with likeCount; with 12 likes the count 12 is put
		// into it.
		likeView.setText(getString(R.string.like_count, likeCount));

		ListView commentsList = (ListView) findViewById(R.id.list_comments);
		// Added before setAdapter, as older ListView versions require; isSelectable false keeps
		// the post header from reacting to taps.
		commentsList.addHeaderView(header, null, false);
		commentsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, commentRows);
		commentsList.setAdapter(commentsAdapter);

		commentInput = (EditText) findViewById(R.id.newsfeed_comment_input);
		findViewById(R.id.newsfeed_comment_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postComment();
			}
		});

		loadComments();
	}

	@Override
	protected void initData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			feedId = extras.getString("newsfeed_id");
			message = extras.getString("newsfeed_title");
			pictureUrl = extras.getString("newsfeed_image");
			// Bundle.getInt returns 0 when the key is missing, so a post without "totalLike" shows
			// zero likes.
			likeCount = extras.getInt("totalLike");
		}
		actionBarTitle = getString(R.string.newsfeed);
	}

	@Override
	protected void initServices() {
		api = ApiManager.getInstance().init(this, "apiKey");
	}

	private void loadComments() {
		if (TextUtils.isEmpty(feedId)) {
			return;
		}
		// Stays visible until one of the two comment listeners hides it.
		progressBar.setVisibility(View.VISIBLE);
		api.getPostFeed(feedId, 0, commentsSuccessListener, commentsErrorListener);
	}

	/**
	 * Posts the typed comment with the Facebook token, as the feed's like does; without a token
	 * (Facebook sign-in answered cancelled) the user is asked to log in.
	 */
	private void postComment() {
		// Trimmed first, so a comment of only spaces counts as empty and gets the warning.
		String text = commentInput.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			AppVnApplication.showToast(getString(R.string.comment_require), AppVnApplication.MessageType.WARNING);
			return;
		}
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token == null) {
			AppVnApplication.showToast(getString(R.string.login_notice_tocomment), AppVnApplication.MessageType.INFO);
			return;
		}
		// Only the token string is sent; the comment goes to the same post id the comments were
		// loaded from.
		api.postFacebookComment(feedId, text, token.getToken(), commentSentListener, commentSendErrorListener, "");
	}

	private Response.Listener<JSONObject> commentSentListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response, String extra) {
			AppVnApplication.showToast(getString(R.string.comment_sent), AppVnApplication.MessageType.INFO);
			commentInput.setText("");
			// Reloads from the server rather than adding the text locally, so the list shows what
			// the server stored.
			loadComments();
		}
	};

	private Response.ErrorListener commentSendErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error, String extra) {
			AppVnApplication.showToast(getString(R.string.comment_fail), AppVnApplication.MessageType.ERROR);
		}
	};

	private Response.Listener<JSONObject> commentsSuccessListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response, String extra) {
			// A finishing screen's views are left alone, so an answer that arrives after the user
			// left changes nothing.
			if (isFinishing()) {
				return;
			}
			progressBar.setVisibility(View.GONE);
			ArrayList<FBComments> comments = JsonUtil.parseFbComments(response);
			commentRows.clear();
			for (FBComments comment : comments) {
				// Each comment becomes one plain text row of its author name, ": " and its
				// content.
				commentRows.add(comment.getName() + ": " + comment.getContent());
			}
			commentsAdapter.notifyDataSetChanged();
		}
	};

	private Response.ErrorListener commentsErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error, String extra) {
			if (isFinishing()) {
				return;
			}
			progressBar.setVisibility(View.GONE);
			Log.e(TAG, "getPostFeed error " + error.getMessage());
		}
	};
}
