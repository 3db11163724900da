/*
 * Binds feed items into list rows that show the like count, the comment count, the message text
 * and an optional install or download button taken from the first URL in the message. getView
 * extracts that link and fires a content-detail request tagged with the row position.
 * detailSuccessListener parses the reply into the item's extraData and refreshes the list so the
 * app name and size appear. An install click either buys the content first when a login token
 * exists, or goes straight to startDownload. startDownload either runs a GpLinkTask or calls
 * requestDownload, and downloadSuccessListener turns that reply into intents for the
 * ObserverManager service.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.AppVnApplication.MessageType;
import app.hunter.com.LoginActivity;
import app.hunter.com.R;
import app.hunter.com.download.ObserverManager;
import app.hunter.com.listeners.FeedItemListener;
import app.hunter.com.listeners.StateListener;
import app.hunter.com.listeners.VisibilityListener;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.SessionManager;
import app.hunter.com.commons.ConfirmDialogs;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.commons.InstallTask;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.commons.RootChecker;
import app.hunter.com.model.EnqueueDownloadItem;
import app.hunter.com.model.FBFeedItem;
import app.hunter.com.model.GetDownloadLinkParams;
import app.hunter.com.model.NewsFeed;
import app.hunter.com.network.ApiManager;
import app.hunter.com.network.RequestManager;
import app.hunter.com.service.download.GpLinkTask;
import app.hunter.com.service.check.AccountTokenChecker;
import app.hunter.com.service.check.DownloadLinkListener;
import app.hunter.com.service.check.ResultCallback;
import app.hunter.com.view.AlertHelper;
import app.hunter.com.view.FeedNetworkImageView;

import com.ralbetec.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.hololunlo.Hololunlo;
import com.volley.Response;
import com.volley.VolleyError;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import fr.castorflex.android.flipimageview.library.FlipImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedItemAdapter2 extends ArrayAdapter<FBFeedItem> {

	/**
	 * Same list handed to the ArrayAdapter superclass; positions carried in request tags are used
	 * as indexes into it.
	 */
	private List<FBFeedItem> items;
	private FragmentActivity activity;
	private LayoutInflater inflater;
	private FeedItemListener commentCallback;
	private StateListener likeManager;
	private Typeface typeface;
	private VisibilityListener loadingCallback;
	private ApiManager requestManager;
	/**
	 * firstLink, links and newsText are scratch values rewritten on every getView call, so they
	 * only ever describe the row bound last.
	 */
	private String firstLink;
	private ArrayList<String> links;
	private String newsText;
	public boolean isDownloading = false;
	/**
	 * Written by every CommentClickListener constructor, so it holds the most recently bound row,
	 * not the one last clicked; pendingItem is passed as the login dialog's tag.
	 */
	private String pendingFeedId = "";
	private FBFeedItem pendingItem;
	/**
	 * Request code that the auto-install dialog listener checks before acting on a button.
	 */
	private static final int AUTO_INSTALL_REQUEST_CODE = 11116;
	private static int LOGIN_DIALOG_ID = 10;
	/**
	 * Each request group has its own tag so cancelRequests can drop detail, download and buy
	 * requests separately.
	 */
	private String detailLogTag = "FeedListItemAdapterDetail";
	private String downloadRequestTag = "FLIADDL";
	/**
	 * Row of the latest install click that reached the buy or download step;
	 * downloadSuccessListener compares its app id with the id in the response tag.
	 */
	private int selectPosition;
	/**
	 * Rebuilt on every startDownload call; its onStart re-enters startDownload for the same
	 * position with retried set.
	 */
	private DownloadLinkListener downloadCallback;
	/**
	 * When true, the next startDownload skips the GpLinkTask branch and goes through
	 * requestDownload, which resets it to false.
	 */
	private boolean retried = false;
	private AppEventsLogger eventLogger;

	/**
	 * Keeps the caller's list rather than a copy, and loads the font once for all rows.
	 */
	public FeedItemAdapter2(FragmentActivity activity, int resource, List<FBFeedItem> objects, StateListener likeManager,
							VisibilityListener loadingCallback, FeedItemListener commentCallback) {
		super(activity, resource, objects);

		this.items = objects;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.links = new ArrayList<String>();
		this.activity = activity;
		this.likeManager = likeManager;
		// Every detail, buy and download request of this adapter goes through this ApiManager
		// instance.
		this.requestManager = ApiManager.getInstance().init(activity, "apiKey");
		this.loadingCallback = loadingCallback;
		this.typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Light.ttf");
		this.commentCallback = commentCallback;

		eventLogger = AppEventsLogger.newLogger(activity);
	}


	/**
	 * Also sets the app-wide outOfScreen flag from the position: with listColumns 4, position 5
	 * sets it true and position 4 sets it false.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(position>AppVnApplication.listColumns){
			AppVnApplication.outOfScreen=true;
			Log.e("AdapterNewsFeed", "out of screen SET true");
		}
		else {
			AppVnApplication.outOfScreen=false;
			Log.e("AdapterNewsFeed", "out of screen SET false with position checking is "+position);
		}

		ViewHolder holder;

		 // Rows are recycled: a new view is inflated only when none is offered, and its subviews
		 // are cached in a ViewHolder stored as the view's tag.
		 if (convertView == null) {
			convertView = inflater.inflate(R.layout.feed_item, null);
			holder = new ViewHolder();
			holder.image = (FeedNetworkImageView) convertView.findViewById(R.id.feed_image);
			holder.title = (TextView) convertView.findViewById(R.id.feed_title);
			holder.likeCountText = (TextView) convertView.findViewById(R.id.text_like);
			holder.commentCountText = (TextView) convertView.findViewById(R.id.text_comment);
			holder.downloadButton = (TextView) convertView.findViewById(R.id.downloadApp);
			holder.likeButton = (FlipImageView) convertView.findViewById(R.id.flip_like);
			holder.commentButton = (ImageView) convertView.findViewById(R.id.btn_comment);
			holder.appSizeText = (TextView) convertView.findViewById(R.id.app_size);
			holder.appNameText = (TextView) convertView.findViewById(R.id.appName);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.commentCountText.setTypeface(typeface);
		holder.likeCountText.setTypeface(typeface);
		holder.downloadButton.setTypeface(typeface);
		holder.title.setTypeface(typeface);
		holder.appSizeText.setTypeface(typeface);
		holder.appNameText.setTypeface(typeface);

		// A liked item shows ic_liked with ic_like as the flipped face; flipped is reset to false
		// so a recycled row does not keep the previous item's flip state.
		if (items.get(position).isUserLike()) {
			holder.likeCountText.setTextColor(activity.getResources().getColor(R.color.blue_text));
			holder.likeButton.setImageResource(R.drawable.ic_liked);
			holder.likeButton.setFlippedDrawable(activity.getResources().getDrawable(R.drawable.ic_like));
			holder.likeButton.setFlipped(false);
		} else {
			holder.likeButton.setImageResource(R.drawable.ic_like);
			holder.likeButton.setFlippedDrawable(activity.getResources().getDrawable(R.drawable.ic_liked));
			holder.likeButton.setFlipped(false);
		}
		// Listeners are created anew on each bind so they capture this position's item rather than
		// whatever the recycled view showed before.
		holder.likeButton.setOnClickListener(new LikeClickListener(holder, items.get(position)));
		holder.commentButton.setOnClickListener(new CommentClickListener(items.get(position).getId(), items.get(position),
				position));

		// Ordinary items take the app id after "?id=" and use the item's picture; YouTube items
		// take it after "&id=" and build a thumbnail from the video id.
		if (!items.get(position).isYouTubeLink) {

			if (AppVnApplication.loadImages) {
				holder.image.setImageUrl(items.get(position).getPictureURL(), RequestManager.getImageLoader());
			}

			// Only the first URL in the message drives the button; with no URL firstLink becomes
			// empty and the button is hidden below.
			links = AppUtil.extractUrls(items.get(position).getMessage());
			if (links.size() > 0) {
				firstLink = links.get(0);
			} else
				firstLink = "";

			newsText = items.get(position).getMessage().replace("[News] ", "").replace("[sNews] ", "").replace(firstLink, "");

			holder.likeCountText.setText(String.format(activity.getString(R.string.like_count), items.get(position).getLikeCount()));

			holder.title.setText(newsText);
			holder.commentCountText.setText(String.format(activity.getString(R.string.comment_count), items.get(position).getCommentCount()));

			if (TextUtils.isEmpty(firstLink)) {
				holder.downloadButton.setVisibility(View.GONE);
			} else if (firstLink.contains("?id=")) {
				holder.downloadButton.setVisibility(View.VISIBLE);
				String label = firstLink.substring(firstLink.indexOf("?id=") + 4, firstLink.length());
				// isRequesteExtra marks that a detail request was already sent, so scrolling does
				// not fire one per bind; the tag is the position as text, which
				// detailSuccessListener parses back.
				if (!items.get(position).isRequesteExtra) {
					holder.appNameText.setText("");
					holder.appSizeText.setText("");
					items.get(position).isRequesteExtra = true;
					// request detail
					requestManager.getContentDetail(detailLogTag, "", label, "direct", detailSuccessListener, detailErrorListener,
							position + "");
				} else {
					// A request went out but no data has arrived yet, either still pending or
					// failed, so it is requested again on each bind until extraData is filled.
					if (items.get(position).extraData != null) {
						holder.appNameText.setText(items.get(position).extraData.appName);
						holder.appSizeText.setText(activity.getResources().getString(R.string.file_size_param, AppUtil.formatFileSize(items.get(position).extraData.appSize)));
					} else {
						holder.appNameText.setText("");
						holder.appSizeText.setText("");
						requestManager.getContentDetail(detailLogTag, "", label, "direct", detailSuccessListener, detailErrorListener,
								position + "");
					}
				}

				// The install listener needs the position so it can read that item's extraData
				// when clicked.
				holder.downloadButton.setOnClickListener(new InstallClickListener(label, position));
			} else {
				// Links without "?id=" still show the button, but its click only records analytics
				// events.
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.downloadButton.setOnClickListener(new DownloadClickListener(firstLink));
			}
		} else {
			// YouTube link item
			links = AppUtil.extractUrls(items.get(position).getMessage());
			// The link is kept on the item as youtubelink as well as in firstLink.
			if (links.size() > 0) {
				firstLink = links.get(0);
				items.get(position).youtubelink = firstLink;
			} else {
				firstLink = "";
			}

			if (AppVnApplication.loadImages && firstLink.contains("watch?v=")
					&& firstLink.indexOf("&id=") >= firstLink.indexOf("watch?v=") + 8) {
				// The first link holds both "watch?v=" and "&id="; the video id between them
				// builds the thumbnail URL. Without both markers in that order no thumbnail is
				// set.
				String urlImageYou = "http://img.youtube.com/vi/" + links.get(0).substring(links.get(0).indexOf("watch?v=") + 8,
						links.get(0).indexOf("&id=")) + "/0.jpg";

				holder.image.setImageUrl(urlImageYou, RequestManager.getImageLoader());
			}

			newsText = items.get(position).getMessage().replace("[News] ", "").replace("[sNews] ", "").replace(firstLink, "");

			holder.title.setText(newsText);

			holder.likeCountText.setText(String.format(activity.getString(R.string.like_count), items.get(position).getLikeCount()));

			holder.commentCountText.setText(String.format(activity.getString(R.string.comment_count), items.get(position).getCommentCount()));


			if (TextUtils.isEmpty(firstLink)) {
				holder.downloadButton.setVisibility(View.GONE);
			} else if (firstLink.contains("&id=")) {
				holder.downloadButton.setVisibility(View.VISIBLE);
				String label = firstLink.substring(firstLink.indexOf("&id=") + 4, firstLink.length());
				holder.downloadButton.setOnClickListener(new InstallClickListener(label, position));

				if (!items.get(position).isRequesteExtra) {
					items.get(position).isRequesteExtra = true;
					holder.appNameText.setText("");
					holder.appSizeText.setText("");
					requestManager.getContentDetail(detailLogTag, "", label, "direct", detailSuccessListener, detailErrorListener,
							position + "");
				} else {
					if (items.get(position).extraData != null) {
						holder.appNameText.setText(items.get(position).extraData.appName);
						holder.appSizeText.setText(activity.getResources().getString(R.string.file_size_param, AppUtil.formatFileSize(items.get(position).extraData.appSize)));
					} else {
						holder.appNameText.setText("");
						holder.appSizeText.setText("");
						requestManager.getContentDetail(detailLogTag, "", label, "direct", detailSuccessListener, detailErrorListener,
								position + "");
					}
				}

			} else {
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.downloadButton.setOnClickListener(new DownloadClickListener(firstLink));
			}
		}
		// Whenever the button ends up hidden, name and size are cleared so a recycled row does not
		// show another item's app details.
		if (holder.downloadButton.getVisibility() != View.VISIBLE) {
			holder.appNameText.setText("");
			holder.appSizeText.setText("");
		}

		return convertView;
	}

	/**
	 * Cancels every request group this adapter issues: content detail, download link and the
	 * "BFLIT" buy requests.
	 */
	public void cancelRequests() {
		requestManager.cancelRequest(detailLogTag);
		requestManager.cancelRequest(downloadRequestTag);
		requestManager.cancelRequest("BFLIT");
	}

	/**
	 * Cached subviews of one row, stored as the row view's tag so findViewById runs only when a
	 * row is inflated.
	 */
	private static class ViewHolder {
		private FeedNetworkImageView image;
		private TextView title;
		private TextView likeCountText;
		private TextView commentCountText;
		private TextView downloadButton;
		private TextView appSizeText;
		private FlipImageView likeButton;
		private ImageView commentButton;
		private TextView appNameText;

	}

	/**
	 * Toggles the like state of one item, updating the item, the row's count and icons and
	 * notifying likeManager with the item id.
	 */
	private class LikeClickListener implements View.OnClickListener {

		private ViewHolder holder;
		private FBFeedItem item;
		/**
		 * Copied from the item when the listener is built on bind, then updated and written back
		 * on each click.
		 */
		private int likeCount;

		public LikeClickListener(ViewHolder holder, FBFeedItem item) {
			this.holder = holder;
			this.item = item;
			likeCount = item.getLikeCount();
		}

		@Override
		public void onClick(View v) {
			// Without a network connection the click only shows a toast; nothing is toggled.
			if (!AppUtil.isNetworkConnected(activity)) {
				AppVnApplication.showToast(activity.getResources().getString(R.string.no_internet), MessageType.INFO);
				return;
			}
			// The branch is chosen from the state before this click, e.g. a liked item with 10
			// likes becomes unliked with 9 and the text turns black.
			holder.likeButton.toggleFlip();
			if (item.isUserLike()) {
				// unlike
				likeManager.onStateChanged(false, item.getId());
				likeCount--;

				holder.likeCountText.setText(String.format(activity.getString(R.string.like_count), likeCount));

				holder.likeCountText.setTextColor(activity.getResources().getColor(R.color.black));

				item.setUserLike(false);
				item.setLikeCount(likeCount);
				holder.likeButton.setFlipped(true);
				holder.likeButton.setFlippedDrawable(activity.getResources().getDrawable(R.drawable.ic_liked));
				holder.likeButton.setImageResource(R.drawable.ic_like);

			} else {
				// like
				likeManager.onStateChanged(true, item.getId());
				likeCount++;

				holder.likeCountText.setText(String.format(activity.getString(R.string.like_count), likeCount));

				holder.likeCountText.setTextColor(activity.getResources().getColor(R.color.blue_text));

				item.setUserLike(true);
				item.setLikeCount(likeCount);
				holder.likeButton.setFlipped(true);
				holder.likeButton.setFlippedDrawable(activity.getResources().getDrawable(R.drawable.ic_like));
				holder.likeButton.setImageResource(R.drawable.ic_liked);
			}
		}
	}

	/**
	 * Its constructor also writes pendingFeedId and pendingItem, so those adapter fields change on
	 * every bind, not on every click.
	 */
	private class CommentClickListener implements View.OnClickListener {
		int position;
		private String feedId;
		private FBFeedItem item;
		public CommentClickListener(String feedId, FBFeedItem item, int position) {
			pendingFeedId = feedId;
			pendingItem = item;
			this.feedId = feedId;
			this.item = item;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Opening comments is left to the FeedItemListener given to the adapter.
			commentCallback.onFeedItemClicked(feedId, item, position);
		}
	}

	/**
	 * For links that are not install links: a click only sends a tracker event labelled with the
	 * link and logs an app event.
	 */
	private class DownloadClickListener implements View.OnClickListener {

		private String label;

		public DownloadClickListener(String label) {
			this.label = label;
		}

		@Override
		public void onClick(View v) {
			if (AppVnApplication.getTracker() != null)
				AppVnApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Download").setAction("DownloadAtNewsFeed")
						.setLabel(label).build());

			if (eventLogger != null)
				eventLogger.logEvent("Android-click-dl-at-news-feed");
		}
	}

	/**
	 * Runs the install flow for one row: checks language group and network, logs events, asks for
	 * login if needed, then fetches detail, buys or downloads.
	 */
	private class InstallClickListener implements View.OnClickListener {

		private String label;
		private int position;

		public InstallClickListener(String label, int position) {
			this.label = label;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// Outside the "vn" language group the click is ignored with no feedback.
			if (!AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn"))
				return;
			if (!AppUtil.isNetworkConnected(activity)) {
				AppVnApplication.showToast(activity.getResources().getString(R.string.no_internet), MessageType.INFO);
				return;
			}
			if (AppVnApplication.getTracker() != null)
				AppVnApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Download")
						.setAction("DownloadAtNewsFeed").setLabel("Click Install from Newsfeed" + label).build());

			if (eventLogger != null)
				eventLogger.logEvent("Android-click-install-at-news-feed");

			// A missing login token shows a toast and the login dialog, but the flow continues;
			// the buy step is skipped below and startDownload runs directly.
			if (!AppVnApplication.hasLoggedInToken()) {
				AppVnApplication.showToast(activity.getResources().getString(R.string.must_login), MessageType.INFO);
				showLoginDialog();
			}

			// Without detail data the click only requests it; once it arrives the list refreshes
			// and a second click proceeds.
			if (items.get(position).extraData == null) {
				requestManager.getContentDetail(detailLogTag, "", label, "direct", detailSuccessListener, detailErrorListener, position
						+ "");
			} else {
				selectPosition = position;
				Log.e("", "selectPosition:" + selectPosition + " onclick pos:" + position);
				if(AppVnApplication.hasLoggedInToken()){
					// The buy tag is "packageName@position", e.g. "com.example.app@3", which
					// buySuccessListener splits on "@".
					requestManager.buyContent("BFLIT", items.get(position).extraData.appId, 0,
							buySuccessListener, buyErrorListener, items.get(position).extraData.packageName
									+ "@" + position);
				}
				else{
					startDownload(position);
				}
			}
		}
	}

	/**
	 * Detail failures only log; the item keeps isRequesteExtra set with null extraData, so the
	 * next bind of that row asks again.
	 */
	private Response.ErrorListener detailErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error, String requestTag) {
			HttpErrorHandler.handleUnauthorized(error);
			if (error.networkResponse != null)
				Log.e("detailResponseErr", "Error status " + error.networkResponse.statusCode);
			else if (error.getMessage() != null)
				Log.e("detailResponseErr", "Error status " + error.getMessage());
		}
	};
	/**
	 * The request tag is the row position as text; the size check drops replies for positions the
	 * list no longer has, e.g. tag "5" when only 3 items remain.
	 */
	private Response.Listener<JSONObject> detailSuccessListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject result, String requestTag) {
			NewsFeed fbFeedItem = JsonUtil.parseNewsFeed(result);
			if (fbFeedItem != null) {
				if (items.size() > Integer.parseInt(requestTag)) {
					items.get(Integer.parseInt(requestTag)).extraData = fbFeedItem;
					// Rebinding the rows lets getView show the new app name and size from
					// extraData.
					notifyDataSetChanged();
				}
			}
		}

	};

	/**
	 * Hides the loading indicator that startDownload showed and tells the user the link could not
	 * be fetched.
	 */
	private Response.ErrorListener downloadErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error, String requestTag) {
			HttpErrorHandler.handleUnauthorized(error);
			if (error.networkResponse != null)
				Log.e("getDLError", "Error status " + error.networkResponse.statusCode);
			else if (error.getMessage() != null)
				Log.e("getDLError", "Error status " + error.getMessage());

			loadingCallback.onVisibilityChanged(false);
			AppVnApplication.showToast(activity.getResources().getString(R.string.get_link_download_fail), MessageType.WARNING);
		}
	};

	/**
	 * Turns a download-link reply into ObserverManager intents; the tag is "appId@position" as
	 * built in startDownload.
	 */
	private Response.Listener<JSONObject> downloadSuccessListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject result, String requestTag) {
			loadingCallback.onVisibilityChanged(false);

			int extraInt = -1;
			if (requestTag != null) {
				// A tag such as "1234@5" gives app id "1234" and row 5, and that row supplies the
				// package name, app name and icon below.
				String[] split = requestTag.split("@");
				extraInt = Integer.parseInt(split[1]);
				Log.e("", "selectPosition:" + selectPosition + " extra:" + extraInt);
				// selectPosition is the row of the latest install click; if its app id differs
				// from the one in the tag, this reply is dropped.
				if (!items.get(selectPosition).extraData.appId.equals(split[0])) {
					// user had canceled it before so remove requestItem & do
					// nothing

					Log.i("getDLOk", "but user had canceled it before so remove " + requestTag + " & do nothing");
					return;
				}
			} else
				Log.i("getDLOk", "But extraData is null");

			if (result != null) {
				Log.i("getDLOK", "" + result.toString());
				try {
					if (result.getBoolean("status")) {
						JSONObject dataJson = result.getJSONObject("data");

						// A reply of type MESSAGE only shows its message and broadcasts
						// download_fail_or_cancel with the package name; no download starts.
						if (dataJson.has("type") && dataJson.getString("type").equalsIgnoreCase("MESSAGE")) {
							AppVnApplication.showToast(result.getString("message"), MessageType.INFO);

							Intent intent1 = new Intent("download_fail_or_cancel");
							intent1.putExtra("packagename", items.get(extraInt).extraData.packageName);
							activity.sendBroadcast(intent1);

							return;
						}
						String appLink = dataJson.getString("download");
						// Reading "type" here means a reply without that key throws and ends in
						// the generic failure toast below.
						dataJson.getString("type");
						// One intent carries each request: every extra and then the main file are
						// placed under the same "DDATA" key, replacing the previous one before
						// each startService.
						Intent it = new Intent(activity, ObserverManager.class);
						it.setAction("DOWNLOAD");

						if (dataJson.has("extras")) {
							JSONArray extrasArray = dataJson.getJSONArray("extras");

							if (extrasArray.length() > 0) {
								// Extra files are queued with flag 1 and the main file with flag
								// 0; spaces in each link become %20.
								for (int j = 0; j < extrasArray.length(); j++) {
									JSONObject jsonObj = extrasArray.getJSONObject(j);
									String extraLink = jsonObj.getString("download");

									Bundle bundle2 = new Bundle();
									bundle2.putSerializable("DDATA", new EnqueueDownloadItem(
											items.get(extraInt).extraData.packageName,
											items.get(extraInt).extraData.appName, items.get(extraInt).extraData.appIcon, "app", extraLink
													.replace(" ", "%20"), 1, items.get(extraInt).extraData.appId, "0"));
									it.putExtras(bundle2);
									activity.startService(it);
									Log.e("FeedItemAdapter", "sent download data signal");
								}
							}
						}

						Bundle bundle = new Bundle();
						EnqueueDownloadItem dataItem = new EnqueueDownloadItem(items.get(extraInt).extraData.packageName,
								items.get(extraInt).extraData.appName, items.get(extraInt).extraData.appIcon, "app", appLink.replace(" ",
										"%20"), 0, items.get(extraInt).extraData.appId, "0");
						bundle.putSerializable("DDATA", dataItem);
						it.putExtras(bundle);
						activity.startService(it);
						Log.e("TopContent", "sent download file installer & update badge notification signal");

					} else {
						// A failed status shows the server message only for error codes other than
						// 0 and 1, e.g. code 2 with a message shows a toast, code 1 is only
						// logged.
						if (result.has("error_code")) {
							Log.e("getTopError", result.toString());
							int errorCode = result.getInt("error_code");
							if ((errorCode != 1) && (errorCode != 0)) {
								if (result.has("message")) {
									AppVnApplication.showToast(result.getString("message"), MessageType.ERROR);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					AppVnApplication.showToast(activity.getResources().getString(R.string.get_link_download_fail), MessageType.WARNING);
				}
			} else
				AppVnApplication.showToast(activity.getResources().getString(R.string.get_link_download_fail), MessageType.WARNING);
		}

	};

	/**
	 * Buy failures are only logged, so no download starts.
	 */
	private Response.ErrorListener buyErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error, String requestTag) {
			if (error.networkResponse != null)
				Log.e("buyErrorListener", "Error status " + error.networkResponse.statusCode);
			else if (error.getMessage() != null)
				Log.e("buyErrorListener", "Error status " + error.getMessage());
		}
	};

	/**
	 * The tag is "packageName@position"; a package found in the app-wide favorite set is removed
	 * from it and the buy reply is ignored.
	 */
	private Response.Listener<JSONObject> buySuccessListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject result, String requestTag) {
			String[] split = requestTag.split("@");
			String packageName = split[0];
			if (requestTag != null) {
				if (AppVnApplication.getFavoriteSet().contains(packageName)) {
					AppVnApplication.getFavoriteSet().remove(packageName);
					Log.i("getDLOk", " but user had canceled it before so remove " + requestTag + " & do nothing");
					return;
				}
			}
			if (result != null) {
				try {
					if (result.getBoolean("status")) {
						// A successful buy starts the download for the row encoded after "@".
						startDownload(Integer.parseInt(split[1]));
					} else {
						AppVnApplication.showToast(result.getString("message"), MessageType.INFO);
						Log.e("buySuccessListener", "get response failed");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					AppVnApplication.showToastResource(R.string.error_occurs, MessageType.ERROR);
					Log.e("buySuccessListener", "get response failed - json exception");
				}
			} else {
				AppVnApplication.showToastResource(R.string.error_occurs, MessageType.ERROR);
				Log.e("buySuccessListener", "get response failed - json null");
			}
		}
	};

	/**
	 * Positive button opens LoginActivity; negative does nothing; both check LOGIN_DIALOG_ID so
	 * callbacks for other dialogs are ignored.
	 */
	private void showLoginDialog() {

		ISimpleDialogListener dialogListener = new ISimpleDialogListener() {

			@Override
			public void onPositiveButtonClicked(int requestCode, Object tag) {
				if (requestCode == LOGIN_DIALOG_ID) {
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startActivity(intent);
				}
			}

			@Override
			public void onNeutralButtonClicked(int requestCode, Object tag) {
			}

			@Override
			public void onNegativeButtonClicked(int requestCode, Object tag) {
				if (requestCode == LOGIN_DIALOG_ID) {
				}
			}
		};
		String message = activity.getString(R.string.login_notice);
		String positiveBtnText = activity.getString(R.string.ok).toUpperCase(Locale.US);
		String negativeBtnText = activity.getString(R.string.close).toUpperCase(Locale.US);

		ConfirmDialogs.showConfirmWithReturnValue(activity, activity.getSupportFragmentManager(), message, positiveBtnText,
				negativeBtnText, LOGIN_DIALOG_ID, pendingItem, dialogListener);
	}

	/**
	 * Shows the gp_message notice as a non-cancelable dialog whose two buttons both just dismiss
	 * it.
	 */
	private void showGpMessageDialog() {
		AlertHelper alertHelper = new AlertHelper(activity);
		alertHelper.showTwoButtonNonCancelableDialog(R.string.gp_message, R.string.ok, R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Chooses how to fetch the app at this position; several paths call it again for the same
	 * position, so it may run more than once per click.
	 */
	private void startDownload(final int position) {

		// If a GpLinkTask reports onStart, the download is retried with retried set, which sends
		// the next pass to requestDownload; onLinkReady takes no action here.
		downloadCallback = new DownloadLinkListener() {
			@Override
			public void onStart() {
				retried = true;
				startDownload(position);
			}

			@Override
			public void onLinkReady(String link, boolean fromCache, GetDownloadLinkParams downloadLinkParams) {

			}
		};

		// In this mode a notice dialog is shown while the account check runs; the dialog's buttons
		// only dismiss it and do not affect the flow.
		if (SessionManager.isGpsDownloadEnabled()) {

			AlertHelper alertHelper = new AlertHelper(activity);
			alertHelper.showTwoButtonNonCancelableDialog(R.string.gp_message, R.string.ok, R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			// The check result is saved under "dlc_i_gs_u", which the other branch reads to decide
			// whether GpLinkTask may be used.
			AccountTokenChecker.checkAccount(activity, new ResultCallback() {
				@Override
				public void onResult(boolean success) {
					AppVnApplication.getPrefs().edit().putBoolean("dlc_f_n_dl_m", false).commit();
					AppVnApplication.getPrefs().edit().putBoolean("dlc_i_gs_u", success).commit();
					Log.i("OnResult", "OnResult:" + success);
					if (success) {
						Hololunlo.checkin(activity);
						AppVnApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("GP_Download_Permission").setAction("Granted").build());

						// Granted and the package is in the list: fetch through GpLinkTask in
						// download mode; otherwise startDownload is called again for the same
						// position.
						if (SessionManager.isInGplList(items.get(position).extraData.packageName)) {
							GpLinkTask gpLinkTask = new GpLinkTask(activity, downloadCallback);
							gpLinkTask.appName = items.get(position).extraData.appName;
							gpLinkTask.description = items.get(position).extraData.appIcon;
							gpLinkTask.downloadMode = true;
							gpLinkTask.execute(items.get(position).extraData.packageName, String.valueOf(false));
						} else {
							startDownload(position);
						}

					} else {
						AppVnApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("GP_Download_Permission").setAction("Denied").build());
						startDownload(position);
					}
				}
			});

		} else {
			// autoInstallFlag becomes true once "fnais" has been set to false, which the
			// auto-install dialog's positive button does.
			boolean autoInstall = AppVnApplication.getPrefs().getBoolean("__settings_auto_install", false);
			boolean autoInstallFlag = !AppVnApplication.getPrefs().getBoolean("fnais", true);
			RootChecker rootChecker = new RootChecker();
			// With auto install on, the next pending file, if any, is handed to InstallTask before
			// this download continues.
			if (autoInstall) {
				String nextUnloadedApp = SessionManager.getNextUnloadedApp(activity);
				if (!TextUtils.isEmpty(nextUnloadedApp)) {
					new InstallTask(AppVnApplication.getInstance(), true).execute(AppVnApplication.descriptionFiles.get(nextUnloadedApp).filePath);
				}
			} else {
				if (!autoInstallFlag) {
					// On a rooted device whose owner has neither accepted nor declined the dialog,
					// the download stops here; declining resumes it with the dialog suppressed.
					if (rootChecker.isDeviceRooted() && !autoInstallDialogShown) {
						showAutoInstallDialog(position);
						return;
					}
				}
			}

			// GpLinkTask is used only on a first attempt, after a successful account check, and
			// for packages in the list; otherwise the server link is requested.
			if (!retried && AppVnApplication.getPrefs().getBoolean("dlc_i_gs_u", false) && SessionManager.isInGplList(items.get(position).extraData.packageName)) {
				GpLinkTask gpLinkTask = new GpLinkTask(activity, downloadCallback);
				gpLinkTask.appName = items.get(position).extraData.appName;
				gpLinkTask.description = items.get(position).extraData.appIcon;
				gpLinkTask.execute(items.get(position).extraData.packageName, String.valueOf(false));

			} else {
				// The tag "appId@position" lets downloadSuccessListener find the row and check it
				// against selectPosition.
				requestManager.requestDownload(downloadRequestTag, "", items.get(position).extraData.appId, 0L, AppVnApplication.hasNetworkFlag(), "direct",
						false, downloadSuccessListener, downloadErrorListener, items.get(position).extraData.appId + "@" + position);
				// Cleared so a later download can take the GpLinkTask path again.
				retried = false;
				AppVnApplication.showToast(activity.getResources().getString(R.string.do_download, items.get(position).extraData.appName), MessageType.INFO);
				// The loading indicator is hidden by both downloadSuccessListener and
				// downloadErrorListener.
				loadingCallback.onVisibilityChanged(true);

				// "|"-separated list of recently downloaded app ids, capped at 49 entries
				String appLinkDownloading = AppVnApplication.getPrefs().getString("aisd", "");
				if (TextUtils.isEmpty(appLinkDownloading)) {
					appLinkDownloading = items.get(position).extraData.appId;

					AppVnApplication.getPrefs().edit().putString("aisd", appLinkDownloading).commit();
				} else {
					if (!appLinkDownloading.contains(items.get(position).extraData.appId)) {
						// "|" is turned into "@" before splitting because String.split takes a
						// regex, where "|" would split between every character.
						String tmp = appLinkDownloading.replace("|", "@");
						// At 49 or more entries the oldest is dropped and the new id appended,
						// e.g. 49 ids stay 49; below that the id is appended, e.g. "1|2|3" becomes
						// "1|2|3|7".
						if (tmp.split("@").length >= 49) {
							String removeHead = tmp.substring(tmp.indexOf("@") + 1, tmp.length());
							String past = removeHead + "@" + items.get(position).extraData.appId;
							past = past.replace("@", "|");
							AppVnApplication.getPrefs().edit().putString("aisd", past).commit();
							Log.e("", ">=49 items then replace the first one with the new one");
						} else {
							String past = tmp.replace("@", "|") + "|" + items.get(position).extraData.appId;
							AppVnApplication.getPrefs().edit().putString("aisd", past).commit();
							Log.e("", "Add new ");
						}
					}
				}
			}
		}


	}

	/**
	 * Cleared by the positive button and set by the negative one, so a declined dialog is not
	 * shown again.
	 */
	private boolean autoInstallDialogShown = false;

	/**
	 * Asks about enabling auto install, with wording chosen by root state; the positive button
	 * does not resume the download, the negative one does.
	 */
	private void showAutoInstallDialog(final int position) {
		final RootChecker rootChecker = new RootChecker();

		ISimpleDialogListener listener = new ISimpleDialogListener() {

			@Override
			public void onPositiveButtonClicked(int requestCode, Object tag) {
				Log.i("FeedListItem", "onPositive");
				autoInstallDialogShown = false;
				// Setting "fnais" to false makes autoInstallFlag true in startDownload, so this
				// dialog is not offered again.
				AppVnApplication.getPrefs().edit().putBoolean("fnais", false).commit();

				if (requestCode == AUTO_INSTALL_REQUEST_CODE) {
					// Rooted devices get a "su" process started; others are sent to the system
					// accessibility settings.
					if (rootChecker.isDeviceRooted()) {
						try {
							Runtime.getRuntime().exec("su");
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
						activity.startActivity(intent);
					}
				}
			}

			@Override
			public void onNeutralButtonClicked(int requestCode, Object tag) {
			}

			@Override
			public void onNegativeButtonClicked(int requestCode, Object tag) {
				Log.i("FeedListItem", "onNegative");
				// Marks the dialog as declined before resuming, so the re-entered startDownload
				// skips it and proceeds to fetch the app.
				autoInstallDialogShown = true;
				if (requestCode == AUTO_INSTALL_REQUEST_CODE) {
					startDownload(position);
				}
			}
		};

		String message = activity.getResources().getString(
				rootChecker.isDeviceRooted() ? R.string.notice_auto_install_rooted_device : R.string.notice_auto_install_normal);

		String positiveBtnText = activity.getString(R.string.continue_btn).toUpperCase(Locale.US);
		String negativeBtnText = activity.getString(R.string.close).toUpperCase(Locale.US);

		// No tag is passed; the listener identifies this dialog only by AUTO_INSTALL_REQUEST_CODE.
		ConfirmDialogs.showConfirmWithReturnValue(activity, activity.getSupportFragmentManager(), message, positiveBtnText,
				negativeBtnText, AUTO_INSTALL_REQUEST_CODE, null, listener);
	}

}
