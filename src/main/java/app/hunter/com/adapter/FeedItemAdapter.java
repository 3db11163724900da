/*
 * Renders news feed posts as list rows with like and comment controls and, when a post's message
 * holds a link, a download button. getView extracts the first URL from each message and strips the
 * tag prefixes and that link from the shown text. For links carrying an app id it fetches app
 * details in the background; detailSuccessListener stores them on the item at the position sent as
 * the request tag and refreshes the list. An install tap runs InstallClickListener, which may ask
 * about Google Play downloading, offer an auto-install prompt, or call buyContent.
 * buySuccessListener then calls requestDownload, whose success listener hands the files to
 * ObserverManager. Rows, listeners and callbacks share selectedPosition, autoInstallPromptShown
 * and several preference keys.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.AppVnApplication.MessageType;
import app.hunter.com.LoginActivity;
import app.hunter.com.R;
import app.hunter.com.download.ObserverManager;
import app.hunter.com.listeners.FeedItemListener;
import app.hunter.com.listeners.StateListener;
import app.hunter.com.listeners.VisibilityListener;
import app.hunter.com.model.EnqueueDownloadItem;
import app.hunter.com.model.FBFeedItem;
import app.hunter.com.model.GetDownloadLinkParams;
import app.hunter.com.model.NewsFeed;
import app.hunter.com.network.ApiManager;
import app.hunter.com.network.ImageCacheManager;
import app.hunter.com.commons.AppUtil;
import app.hunter.com.commons.SessionManager;
import app.hunter.com.commons.ConfirmDialogs;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.commons.InstallTask;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.commons.RootChecker;
import app.hunter.com.service.check.AccountTokenChecker;
import app.hunter.com.service.check.DownloadLinkListener;
import app.hunter.com.service.check.ResultCallback;
import app.hunter.com.service.download.GpLinkTask;
import app.hunter.com.view.AlertHelper;
import app.hunter.com.commons.FadeInNetworkImageView;
import app.hunter.com.view.FeedNetworkImageView;

import com.ralbetec.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.hololunlo.Hololunlo;
import com.volley.Response;
import com.volley.VolleyError;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedItemAdapter extends ArrayAdapter<FBFeedItem> {

	private LayoutInflater inflater;
	/**
	 * Same list instance given to the ArrayAdapter superclass, so positions from getView, request
	 * tags and listeners all index it; items removed while a request is in flight shift the
	 * positions those tags refer to.
	 */
	private List<FBFeedItem> items;
	/**
	 * Overwritten on every getView call with the URLs found in that row's message; only the first
	 * entry is read.
	 */
	private ArrayList<String> links;
	public boolean                       enabled           = false;

	private FragmentActivity                          activity;
	private StateListener                             likeManager;
	
	private VisibilityListener progressHandler;
	
	private Typeface regularFont;
	private Typeface mediumFont;
	
	private FeedItemListener commentHandler;
	/**
	 * Written by every CommentClickListener constructor, so after a bind pass these two hold the
	 * last row bound, not the last row clicked.
	 */
	private String pendingItemId = "";
	private FBFeedItem selectedItem;
	/**
	 * Tag shared by every app-detail request so cancelRequests can drop them all at once.
	 */
	private String detailTag = "FeedItemDetails";
	/**
	 * Tag shared by every download-link request made in requestDownload, also cancelled in
	 * cancelRequests.
	 */
	private String downloadTag = "FIDDL";
	
	private ItemClickListener itemClickListener;
	
    /**
     * Per-row scratch values: recomputed at the start of each branch in getView, so they only
     * describe the row currently being bound.
     */
    private String currentLink;
    
    private String displayMessage;
    
    private AppEventsLogger eventLogger;
    
    private ApiManager apiClient;
    
    /**
     * Row whose install button was tapped last with details present; downloadLinkSuccessListener
     * compares the returned app id against this row to drop stale responses.
     */
    private int selectedPosition;
    
    /**
     * Identifies the auto-install dialog in the shared dialog listener callbacks, which also
     * receive other request codes.
     */
    private static final int REQUEST_CODE = 11116;
    
    /**
     * Set when either button of the auto-install dialog is pressed, so that prompt appears at most
     * once per adapter instance even while the "fnais" preference is still true.
     */
    private boolean autoInstallPromptShown = false;
	
	public FeedItemAdapter(FragmentActivity activity, int resource, List<FBFeedItem> objects, StateListener likeListener,
			VisibilityListener progressHandler, FeedItemListener commentHandler, ItemClickListener itemClickListener) {
	
		super(activity, resource, objects);
		this.items = objects;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.links = new ArrayList<>();
		this.activity = activity;
		this.likeManager = likeListener;
		
		// One client is reused for detail, buy and download requests, so the tags passed to it are
		// what cancelRequests relies on.
		apiClient = ApiManager.getInstance().init(activity, "apiKey");
		
		this.progressHandler = progressHandler;
		
		// Fonts are read from assets once per adapter rather than once per row, since getView
		// applies them on every bind.
		this.regularFont = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Light.ttf");
		this.mediumFont = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Medium.ttf");
		
		this.commentHandler = commentHandler;
		
		this.itemClickListener = itemClickListener;
		
		eventLogger = AppEventsLogger.newLogger(activity);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		
		// Strictly greater: with listColumns 2, positions 0, 1 and 2 set the flag false and
		// position 3 onward set it true.
		if (position > AppVnApplication.listColumns) {
			AppVnApplication.pastFirstRow = true;
		} else {
			AppVnApplication.pastFirstRow = false;
		}
		
		ViewHolder mHolder;
		// A recycled row keeps its ViewHolder in the tag, so the findViewById lookups run only
		// when a row is first inflated.
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.feed_item, null);
			
			mHolder = new ViewHolder();
			
			mHolder.container = (LinearLayout) convertView.findViewById(R.id.container);
			
			mHolder.feedImage = (FeedNetworkImageView) convertView.findViewById(R.id.feed_image); 
			
			mHolder.feedImageSmall = (FadeInNetworkImageView) convertView.findViewById(R.id.feed_image_small);
			
			mHolder.feedLayout = (RelativeLayout) convertView.findViewById(R.id.uiFeed);
			
			mHolder.feedButtons = (LinearLayout) convertView.findViewById(R.id.uiFeedBtn);
			
			mHolder.titleView = (TextView) convertView.findViewById(R.id.feed_title);
			mHolder.likeCountView = (TextView) convertView.findViewById(R.id.text_like);
			mHolder.commentCountView = (TextView) convertView.findViewById(R.id.text_comment);
			mHolder.downloadButton = (TextView) convertView.findViewById(R.id.downloadApp);
			
			mHolder.likeIcon = (ImageView) convertView.findViewById(R.id.flip_like);
			mHolder.commentIcon = (ImageView) convertView.findViewById(R.id.btn_comment);
			
			mHolder.appSizeView = (TextView) convertView.findViewById(R.id.app_size);
			mHolder.appNameView = (TextView) convertView.findViewById(R.id.appName);
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// Re-set on every bind because a recycled view now shows a different position; the old
		// listener would report the old one.
		mHolder.container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				itemClickListener.onFeedRowClick(position);
			}
		});
		
		mHolder.commentCountView.setTypeface(mediumFont);
		mHolder.likeCountView.setTypeface(mediumFont);
		
		mHolder.downloadButton.setTypeface(regularFont);
		mHolder.titleView.setTypeface(regularFont);
		
		mHolder.appSizeView.setTypeface(regularFont);
		mHolder.appNameView.setTypeface(regularFont);
		
		// In this mode the large image, text block and buttons show and the small image hides;
		// otherwise only the small image remains.
		if (AppVnApplication.isDfNfMode()) {
			
			mHolder.feedLayout.setVisibility(View.VISIBLE);
			mHolder.feedImage.setVisibility(View.VISIBLE);
			mHolder.feedButtons.setVisibility(View.VISIBLE);
			
			mHolder.feedImageSmall.setVisibility(View.GONE);
		} else {
			
			mHolder.feedLayout.setVisibility(View.GONE);
			mHolder.feedImage.setVisibility(View.GONE);
			mHolder.feedButtons.setVisibility(View.GONE);
			
			mHolder.feedImageSmall.setVisibility(View.VISIBLE);
		}
	
		// Colour and icon must be set on both branches, otherwise a recycled row would keep the
		// previous item's liked look.
		if (items.get(position).isUserLike()) {
			mHolder.likeCountView.setTextColor(activity.getResources().getColor(R.color.blue_text));
			mHolder.likeIcon.setImageResource(R.drawable.ic_liked_new);
		} else {
			mHolder.likeCountView.setTextColor(activity.getResources().getColor(R.color.black));
			mHolder.likeIcon.setImageResource(R.drawable.ic_like_new);
		}
		
		// New listeners each bind, capturing this row's holder and item so a tap updates the right
		// row and model.
		mHolder.likeIcon.setOnClickListener(new LikeClickListener(mHolder, items.get(position)));	
		mHolder.commentIcon.setOnClickListener(new CommentClickListener(items.get(position).getId(), items.get(position), position));
		
		//check youtube links
		if (!items.get(position).isYouTubeLink) {
			
			// When image loading is off no URL is set, so the image views are not updated for this
			// item.
			if (AppVnApplication.loadImages) {
				
				mHolder.feedImage.setImageUrl(items.get(position).getPictureURL(), ImageCacheManager.getImageLoader());
				mHolder.feedImageSmall.setImageUrl(items.get(position).getPictureURL(), ImageCacheManager.getImageLoader());
			}
			
			// Only the first extracted URL drives the download button; any later URLs stay in the
			// text.
			links = AppUtil.extractUrls(items.get(position).getMessage());
			
			if (links.size() > 0) {
				currentLink = links.get(0);
			} else {
				currentLink = "";
			}
			
			// The first link and tag prefixes are cut from the title; e.g. "[News] Great game
			// LINK" shows as "Great game ". With no link, currentLink is "" and replace("", "")
			// leaves the text unchanged.
			displayMessage = items.get(position).getMessage().replace("[News] ", "").replace("[sNews] ", "")
														.replace(currentLink, "");
			
			mHolder.likeCountView.setText(
					String.format(activity.getString(R.string.like_count), items.get(position).getLikeCount()));
			
			mHolder.titleView.setText(displayMessage);
			
			mHolder.commentCountView.setText(
					String.format(activity.getString(R.string.comment_count), items.get(position).getCommentCount()));
			
			if (TextUtils.isEmpty(currentLink)) {
				
				mHolder.downloadButton.setVisibility(View.GONE);
			} else {
				
				// Links with "?id=" are treated as app links; everything after "?id=" to the end
				// becomes the app id, so "?id=com.a.b" gives "com.a.b" and any further query text
				// stays in the id.
				if (currentLink.contains("?id=")) {
				
					mHolder.downloadButton.setVisibility(View.VISIBLE);
				
					String appId = currentLink.substring(currentLink.indexOf("?id=") + 4, currentLink.length());
					
					// isRequesteExtra is set before the request so a re-bind while it is in flight
					// does not send it again; the else branch still re-requests on each bind while
					// extraData is null, for example after a failed request.
					if (!items.get(position).isRequesteExtra) {
						
						mHolder.appNameView.setText("");
						mHolder.appSizeView.setText("");
						
						items.get(position).isRequesteExtra = true;
						
						// Position goes as the request tag; detailSuccessListener parses it back
						// to find the item to update.
						apiClient.getContentDetail(detailTag, "", appId, "direct", detailSuccessListener, detailErrorListener, position+"");
					} else {
						
						if (items.get(position).extraData != null) {
							
							mHolder.appNameView.setText(items.get(position).extraData.appName);
							mHolder.appSizeView.setText(
									activity.getResources().getString(R.string.file_size_param, 
											AppUtil.formatFileSize(items.get(position).extraData.appSize)));
						} else {
							
							mHolder.appNameView.setText("");
							mHolder.appSizeView.setText("");
							
							apiClient.getContentDetail(detailTag, "", appId, "direct", detailSuccessListener, detailErrorListener, position+"");
						}
					}
				
					// Install is wired even before details arrive; the listener itself requests
					// details when extraData is still null.
					mHolder.downloadButton.setOnClickListener(new InstallClickListener(appId, position));
				} else {
				
					mHolder.downloadButton.setVisibility(View.VISIBLE);
					
					// Links without an app id get a button whose listener only records analytics
					// events.
					mHolder.downloadButton.setOnClickListener(new DownloadClickListener(currentLink));
				}
			}
		} else {
			
			// YouTube posts keep the first link on the item as well, for use outside this adapter.
			links = AppUtil.extractUrls(items.get(position).getMessage());
			if (links.size() > 0) {

				currentLink = links.get(0);
				items.get(position).youtubelink = currentLink;
			} else {
				currentLink = "";
			}
			
			//load the video thumbnail only when images are enabled
			if (AppVnApplication.loadImages) {
				
				try {
				
					// Video id is the text between "watch?v=" and "&id=";
					// "watch?v=abc123&id=com.x" gives "abc123". A missing "&id=" makes indexOf
					// return -1 and substring throw, as does an empty links list; both are caught
					// below and the thumbnail is skipped.
					String videoId = links.get(0).substring(links.get(0).indexOf("watch?v=") + 8, 
														   links.get(0).indexOf("&id="));
					
					String imageUrl = "http://img.youtube.com/vi/" + videoId + "/0.jpg";
						
					mHolder.feedImage.setImageUrl(imageUrl, ImageCacheManager.getImageLoader());
					mHolder.feedImageSmall.setImageUrl(items.get(position).getPictureURL(),
							ImageCacheManager.getImageLoader());
				} catch (IndexOutOfBoundsException e) {
					//do nothing
				}
			}
			
			// Same title cleanup as the other branch; with no link the replace of "" leaves the
			// message unchanged.
			displayMessage = items.get(position).getMessage().replace("[News] ", "")
															.replace("[sNews] ", "")
															.replace(currentLink, "");
			
			mHolder.titleView.setText(displayMessage);
			
			
			mHolder.likeCountView.setText(
					String.format(activity.getString(R.string.like_count), items.get(position).getLikeCount()));
			mHolder.commentCountView.setText(
					String.format(activity.getString(R.string.comment_count), items.get(position).getCommentCount()));
			
			if (TextUtils.isEmpty(currentLink)) {
				
				mHolder.downloadButton.setVisibility(View.GONE);
			} else {
				
				// In YouTube links the app id follows "&id=" rather than "?id=", e.g. "&id=com.x"
				// gives "com.x".
				if (currentLink.contains("&id=")) {
					
					mHolder.downloadButton.setVisibility(View.VISIBLE);
					
					String appId = currentLink.substring(currentLink.indexOf("&id=") + 4, currentLink.length());
					
					mHolder.downloadButton.setOnClickListener(new InstallClickListener(appId, position));
					
					// Same once-per-item detail request as the non-YouTube branch, keyed by the
					// isRequesteExtra flag.
					if (!items.get(position).isRequesteExtra) {
						
						items.get(position).isRequesteExtra = true;
						
						mHolder.appNameView.setText("");
						mHolder.appSizeView.setText("");
						
						apiClient.getContentDetail(detailTag, "", appId, "direct", detailSuccessListener, detailErrorListener, position+"");
					} else {
					
						if (items.get(position).extraData != null) {
						
							mHolder.appNameView.setText(items.get(position).extraData.appName);
							mHolder.appSizeView.setText(
									activity.getResources().getString(R.string.file_size_param, 
											AppUtil.formatFileSize(items.get(position).extraData.appSize)));
						} else {
							
							mHolder.appNameView.setText("");
							mHolder.appSizeView.setText("");
							
							apiClient.getContentDetail(detailTag, "", appId, "direct", detailSuccessListener, detailErrorListener, position+"");
						}
					}
				} else {
					
					mHolder.downloadButton.setVisibility(View.VISIBLE);
					
					mHolder.downloadButton.setOnClickListener(new DownloadClickListener(currentLink));
				}
			}
		}
		
		// Clears name and size on rows without a download button so a recycled view does not show
		// another app's details.
		if (mHolder.downloadButton.getVisibility() != View.VISIBLE) {
			
			mHolder.appNameView.setText("");
			mHolder.appSizeView.setText("");
		}
		
		return convertView;
	}
	
	/**
	 * Caches the child views of one inflated row; stored as the row's tag and reused whenever that
	 * view is recycled.
	 */
	private static class ViewHolder {
		private LinearLayout    container;
		private FeedNetworkImageView feedImage;
		private FadeInNetworkImageView feedImageSmall;
		private TextView        titleView;
		private TextView        likeCountView;
		private TextView        commentCountView;
		private TextView downloadButton;
		private TextView appSizeView;
		private ImageView       likeIcon;
		private ImageView       commentIcon;
		
		private RelativeLayout feedLayout;
		private LinearLayout feedButtons;
		private TextView appNameView;
	}
	
	/**
	 * Implemented by the host to react to a tap on a whole row; receives the adapter position.
	 */
	public interface ItemClickListener {
		public void onFeedRowClick(int position);
	}
	
	/**
	 * Like count is snapshotted at bind time and kept in step with the item, so repeated taps on
	 * the same bound row toggle correctly: 5 liked → tap → 4 unliked → tap → 5 liked.
	 */
	private class LikeClickListener implements View.OnClickListener {
		private ViewHolder holder;
		private FBFeedItem feedItem;
		private int        likeCount;

		public LikeClickListener(ViewHolder holder, FBFeedItem item) {
			this.holder = holder;
			this.feedItem = item;
			likeCount = item.getLikeCount();
		}

		@Override
		public void onClick(View view) {

			// Without a network nothing changes locally, so the view never shows a like the
			// listener was not told about.
			if (!AppUtil.isNetworkConnected(activity)) {

				AppVnApplication.showToast(activity.getResources().getString(R.string.no_internet), MessageType.INFO);
				return;
			}

			if (feedItem.isUserLike()) {

				// The listener is told first and the view and model are then updated at once,
				// without waiting for any result.
				likeManager.onStateChanged(false, feedItem.getId());
				likeCount--;
				holder.likeCountView.setText(String.format(activity.getString(R.string.like_count), likeCount));
				holder.likeCountView.setTextColor(activity.getResources().getColor(R.color.black));

				// Writing back to the item keeps later binds consistent with what the row now
				// shows.
				feedItem.setUserLike(false);
				feedItem.setLikeCount(likeCount);

				holder.likeIcon.setImageResource(R.drawable.ic_like_new);

			} else {

				likeManager.onStateChanged(true, feedItem.getId());
				likeCount++;
				holder.likeCountView.setText(String.format(activity.getString(R.string.like_count), likeCount));
				holder.likeCountView.setTextColor(activity.getResources().getColor(R.color.blue_text));
				
				feedItem.setUserLike(true);
				feedItem.setLikeCount(likeCount);
				holder.likeIcon.setImageResource(R.drawable.ic_liked_new);

			}
		}
	}
	
	/**
	 * The id and item go into adapter-wide fields and into this listener. onClick passes this
	 * listener's own id, item and position.
	 */
	private class CommentClickListener implements View.OnClickListener {
		
		private int position;
		private String id;
		private FBFeedItem item;

		public CommentClickListener(String id, FBFeedItem item, int position) {
			pendingItemId = id;
			selectedItem = item;
			this.id = id;
			this.item = item;
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			
			commentHandler.onFeedItemClicked(id, item, position);
		}
	}
	
	//MANUAL DOWNLOAD
	private class DownloadClickListener implements View.OnClickListener {
		
		private String label;
		
		public DownloadClickListener(String label) {
			
			this.label = label;
		}

		/**
		 * No download starts here; the click only sends a tracker event labelled with the link and
		 * a logger event.
		 */
		@Override
		public void onClick(View v) {
			
			//write log
			if (AppVnApplication.getTracker() != null) {
				AppVnApplication.getTracker()
				 .send(new HitBuilders.EventBuilder()
		            .setCategory("Download")
		            .setAction("DownloadAtNewsFeed")
		            .setLabel(label)
		            .build());
			}
			
			if (eventLogger != null) {
				eventLogger.logEvent("Android-click-dl-at-news-feed");
			}
		}
	}
	
	/**
	 * onClick is re-entrant: dialog callbacks, the Google Play check and downloadListener.onStart
	 * all call onClick(null) again to rerun the whole decision flow from the top.
	 */
	private class InstallClickListener implements View.OnClickListener {
		
		private String appId;
		private int position;
		private DownloadLinkListener downloadListener;
		/**
		 * Set true by downloadListener.onStart just before it reruns onClick, so that pass skips
		 * the Google Play branch and goes straight to buyContent; reset to false after buyContent.
		 */
		private boolean autoDownloadDone = false;
		
		public InstallClickListener(String appId, int position) {
			this.appId = appId;
			this.position = position;
		}
		
		@Override
		public void onClick(final View view) {

			// Install handling runs only when the default language group is "vn"; otherwise the
			// tap does nothing.
			if (!AppVnApplication.getDefaultLanguageGroup().equalsIgnoreCase("vn")) {
				return;
			}

			if (!AppUtil.isNetworkConnected(activity)) {

				AppVnApplication.showToast(activity.getResources().getString(R.string.no_internet), MessageType.INFO);
				return;
			}
			
			// A fresh listener per click; onStart is posted to the UI thread because it touches
			// views and reruns onClick, and it stops if the activity is gone or finishing.
			downloadListener = new DownloadLinkListener() {

				@Override
				public void onLinkReady(String fileName, boolean isSplit, GetDownloadLinkParams params) {
					Log.i("FeedItemAdpt", "getLDone");

				}

				@Override
				public void onStart() {

					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							if (activity == null || activity.isFinishing()) {
								return;
							}
							
							autoDownloadDone = true;
							onClick(null);
						}
					});
				}
			};

			// write log
			if (AppVnApplication.getTracker() != null) {
				AppVnApplication.getTracker()
								.send(new HitBuilders.EventBuilder()
									.setCategory("Download")
									.setAction("DownloadAtNewsFeed")
									.setLabel("Click Install from Newsfeed" + appId)
									.build());

				if (eventLogger != null) {
					eventLogger.logEvent("Android-click-install-at-news-feed");
				}
			}

			// Without a login token a toast and login dialog are shown, but the method does not
			// return, so the steps below still run.
			if (!AppVnApplication.hasLoggedInToken()) {

				AppVnApplication.showToast(activity.getResources().getString(R.string.must_login), MessageType.INFO);

				showLoginDialog();
			}

			// Without details this tap only requests them; the user must tap again after
			// detailSuccessListener stores them.
			if (items.get(position).extraData == null) {

				apiClient.getContentDetail(detailTag, "", appId, "direct", detailSuccessListener, detailErrorListener,
						position + "");
			} else {

				selectedPosition = position;

				Log.i("", "selectPosition:" + selectedPosition + " onclick pos:" + position);

				// When Google Play downloading is enabled, a non-cancelable confirm dialog decides
				// the path; both buttons set "dlc_f_n_dl_m" to false.
				if (SessionManager.isGpsDownloadEnabled()) {

					new AlertHelper(activity).showTwoButtonNonCancelableDialog(R.string.gp_message, R.string.ok,
							R.string.cancel, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									AccountTokenChecker.checkAccount(activity, new ResultCallback() {

										@Override
										public void onResult(boolean result) {

											// "dlc_i_gs_u" stores whether the account check
											// passed; the later branch reads it to decide whether
											// to try Google Play links.
											AppVnApplication.getPrefs().edit().putBoolean("dlc_f_n_dl_m", false).commit();
											AppVnApplication.getPrefs().edit().putBoolean("dlc_i_gs_u", result).commit();

											Log.i("OnResult", "OnResult:" + result);

											if (result) {
												
												Hololunlo.checkin(activity);

												if (AppVnApplication.getTracker() != null) {
												AppVnApplication.getTracker()
																.send(new HitBuilders.EventBuilder()
																	.setCategory("GP_Download_Permission")
																	.setAction("Granted").build());
												}

												// Packages not in the Google Play list restart the
												// click flow instead of fetching a link.
												if (!SessionManager.isInGplList(items.get(position).extraData.packageName)) {
													
													InstallClickListener.this.onClick(null);
													return;
												}

												// get link from GP
												GpLinkTask gpLinkTask = new GpLinkTask(activity, downloadListener);
												gpLinkTask.appName = items.get(position).extraData.appName;
												gpLinkTask.description = items.get(position).extraData.appIcon;
												// downloadMode true here; the same task built in the
												// later branch leaves it unset, and the all-apps
												// task sets it to false.
												gpLinkTask.downloadMode = true;
												gpLinkTask.execute(items.get(position).extraData.packageName,
														String.valueOf(false));

											} else {

												AppVnApplication.getTracker()
																.send(new HitBuilders.EventBuilder()
																	.setCategory("GP_Download_Permission")
																	.setAction("Denied").build());

												InstallClickListener.this.onClick(null);
											}
										}
									});
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									AppVnApplication.getPrefs().edit().putBoolean("dlc_f_n_dl_m", false).commit();
								}
							});
				} else {

					// Auto-install defaults to off and the "fnais" prompt flag defaults to on
					// until the user accepts the prompt.
					boolean isAutoInstall = AppVnApplication.getPrefs().getBoolean("__settings_auto_install", false);
					boolean isAutoInstallPrompt = AppVnApplication.getPrefs().getBoolean("fnais", true);
					
					RootChecker rootChecker = new RootChecker();
					
					//do auto install first
					if (isAutoInstall) {
						
						// With auto-install on, the next pending file is installed first, then the
						// flow still continues to the download below.
						String filePath = SessionManager.getNextUnloadedApp((Context) activity);
						if (!TextUtils.isEmpty(filePath)) {
							
							new InstallTask(AppVnApplication.getInstance(), true)
														.execute(
																AppVnApplication.descriptionFiles.get(filePath).filePath);
						}
						
					} else if (isAutoInstallPrompt && rootChecker.isDeviceRooted() && !autoInstallPromptShown) {
						
						// Rooted devices with the prompt still allowed get the dialog first; its
						// negative button reruns this listener, by then with
						// autoInstallPromptShown true.
						showAutoInstallDialog(this);
						return;
					}
					
					// no prompt shown or it was closed => move to normal download,
					// download with GP Loader if needed
					if (!autoDownloadDone && AppVnApplication.getPrefs().getBoolean("dlc_i_gs_u", false)) {

						// get downlad link from GP
						if (SessionManager.isInGplList(items.get(position).extraData.packageName)) {

							// Reached only on a fresh tap after the account check passed; listed
							// packages get their link from Google Play and skip buyContent
							// entirely.
							GpLinkTask gpLinkTask = new GpLinkTask(activity, downloadListener);
							gpLinkTask.appName = items.get(position).extraData.appName;
							gpLinkTask.description = items.get(position).extraData.appIcon;
							gpLinkTask.execute(items.get(position).extraData.packageName,
											   String.valueOf(false));
							return;
						}
						
						// The stored list is comma-separated; commas are removed before use, so a
						// value of only commas counts as empty. sentAllAppsList records what was
						// sent, so while it stays non-empty the list is not sent again.
						String allAppsList = AppVnApplication.getPrefs().getString("allappsldlist", "");
						
						//only when no list loading is pending
						if (!TextUtils.isEmpty(allAppsList.replace(",", ""))
								&& TextUtils.isEmpty(AppVnApplication.sentAllAppsList)) {
							
							if (!TextUtils.isEmpty(allAppsList)) {

								GpLinkTask gpLinkTask = new GpLinkTask(activity, new DownloadLinkListener() {
									
									@Override
									public void onStart() {
										Log.i("FeedItemAdpt", "getLErr for allas");
									}
									
									@Override
									public void onLinkReady(String fileName, boolean isSplit,
											GetDownloadLinkParams params) {
										Log.i("FeedItemAdpt", "getLDone for allas");
										
									}
								});
								gpLinkTask.appName = items.get(position).extraData.appName;
								gpLinkTask.description = items.get(position).extraData.appIcon;
								gpLinkTask.downloadMode = false;
								gpLinkTask.execute(allAppsList.replace(",", ""),
										   		   String.valueOf(false),
										           String.valueOf(true));
								
								AppVnApplication.sentAllAppsList = allAppsList.replace(",", "");
							}
						}
					}
					
					// Tag is "packageName@position"; buySuccessListener splits it to check the
					// favorite set and to find the row to download.
					apiClient.buyContent(
							"BFIT",
							items.get(position).extraData.appId,
							0,
							buySuccessListener, buyErrorListener, items.get(position).extraData.packageName + "@"
									+ position);
					
					autoDownloadDone = false;
				}
			}
		}
	}
	
	/**
	 * Only logs; the item keeps isRequesteExtra true with null extraData, so the next bind of that
	 * row requests details again.
	 */
	private Response.ErrorListener detailErrorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error, String tag) {
			
			HttpErrorHandler.handleUnauthorized(error);
			
			if (error.networkResponse != null) {
				Log.e("detailResponseErr", "Error status " + error.networkResponse.statusCode);

			} else if (error.getMessage() != null) {
				Log.e("detailResponseErr", "Error status " + error.getMessage());
			}
		}
	};
	
	private Response.Listener<JSONObject> detailSuccessListener = new Response.Listener<JSONObject>() {
		
		@Override
		public void onResponse(JSONObject response, String tag) {
			
			// Tag is the row position as text; the size check skips stale tags after the list
			// shrank, and notifyDataSetChanged re-binds rows so the name and size appear.
			NewsFeed nf = JsonUtil.parseNewsFeed(response);
			
			if (nf != null) {
				
				if (items.size() > Integer.parseInt(tag)) {
					
					items.get(Integer.parseInt(tag)).extraData = nf;
					
					notifyDataSetChanged();
				}
			}
		}
	};
	
	/**
	 * Hides the progress indicator that requestDownload turned on and tells the user the link
	 * could not be fetched.
	 */
	private Response.ErrorListener downloadLinkErrorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error, String tag) {
			
			HttpErrorHandler.handleUnauthorized(error);
			
			if (error.networkResponse != null) {
				Log.i("getDKErr", "Error status " + error.networkResponse.statusCode);
				
			} else if (error.getMessage() != null) {
				Log.i("getDLErr", "Error status " + error.getMessage());
			}
			
			progressHandler.onVisibilityChanged(false);
			
			AppVnApplication.showToast(activity.getResources().getString(R.string.get_link_download_fail), MessageType.WARNING);
		}
	};
	
	/**
	 * Tag is "appId@position". If the row in selectedPosition no longer has that app id, another
	 * row was tapped since, so the response is dropped: tag "A@3" with selectedPosition now
	 * pointing at app "B" returns early.
	 */
	private Response.Listener<JSONObject> downloadLinkSuccessListener = new Response.Listener<JSONObject>() {
		
		@Override
		public void onResponse(JSONObject response, String tag) {
			
			progressHandler.onVisibilityChanged(false);
			int extra = -1;
			//check correct app
			if (tag !=null ) {
				String[] message = tag.split("@");
				extra = Integer.parseInt(message[1]);
				Log.i("", "selectPosition:" + selectedPosition + " extra:" + extra);
				if(!items.get(selectedPosition).extraData.appId.equals(message[0])){
					Log.i("getDLOK", "getDownloadLinkSuccess but user had canceled it before so remove " + tag + " & do nothing");
					return;
				}
			}else{
				Log.i("getDLOK", "But extraData is null");
			}
			
			
			//extract link
			if (response !=null) {
				
				Log.i("getDLOK", "getDownloadLinkSuccessListener" + response.toString());
				
				try {
					
					// A false status ends here; error codes 0 and 1 stay silent, any other code
					// shows the server message when one is present.
					if (!response.getBoolean("status")) {

						if (response.has("error_code")) {
							
							Log.e("getTopError", response.toString());
							
							int errorCode = response.getInt("error_code");
							
							if (errorCode != 1 && errorCode != 0) {
								
								if (response.has("message")) {
									
									AppVnApplication.showToast(response.getString("message"), MessageType.ERROR);
								}
							}
						}

						return;
					}
					
					JSONObject data = response.getJSONObject("data");
					
					// A "MESSAGE" result means no file: the message is shown and a
					// "download_fail_or_cancel" broadcast names the package so listeners can reset
					// its state.
					if (data.has("type") && data.getString("type").equalsIgnoreCase("MESSAGE")) {
						
						AppVnApplication.showToast(response.getString("message"), MessageType.INFO);
						Intent intent = new Intent("download_fail_or_cancel");
						intent.putExtra("packagename", items.get(extra).extraData.packageName);
						activity.sendBroadcast(intent);
						return;
					}
					
					// Spaces in links are encoded as %20 before queuing.
					String link = data.getString("download");
					data.getString("type");
					
					//start download
					
					Intent intent1 = new Intent(activity, ObserverManager.class);
					// One intent is reused: each extras entry is queued with its own startService
					// call using flag 1, then the main file with flag 0; putExtras overwrites
					// "DDATA" so each call carries the current item.
					intent1.setAction("DOWNLOAD");
					if (data.has("extras")) {
						JSONArray data1 = data.getJSONArray("extras");
						if (data1.length() > 0) {
							for (int inExtra = 0; inExtra < data1.length(); inExtra++) {
								JSONObject value1 = data1.getJSONObject(inExtra);
								String link1 = value1.getString("download");
								Bundle bundle1 = new Bundle();
								EnqueueDownloadItem app = new EnqueueDownloadItem(
										items.get(extra).extraData.packageName,
										items.get(extra).extraData.appName,
										items.get(extra).extraData.appIcon, "app",
										link1.replace(" ", "%20"), 1, items.get(extra).extraData.appId, "0");
								bundle1.putSerializable("DDATA", app);
								intent1.putExtras(bundle1);
								activity.startService(intent1);
								Log.e("FeedItemAdapter", "sent download data signal");
							}
						}
					}
					EnqueueDownloadItem app1 = new EnqueueDownloadItem(
							items.get(extra).extraData.packageName,
							items.get(extra).extraData.appName,
							items.get(extra).extraData.appIcon,
							"app",
							link.replace(" ", "%20"),
							0,
							items.get(extra).extraData.appId,
							"0");
					Bundle bundle = new Bundle();
					bundle.putSerializable("DDATA", app1);
					intent1.putExtras(bundle);
					activity.startService(intent1);
					Log.i("TopContent", "sent download file installer & update badge notification signal");
				} catch (JSONException e) {
					e.printStackTrace();
					AppVnApplication.showToast(activity.getResources().getString(R.string.get_link_download_fail), MessageType.WARNING);
				}
			} else {
				AppVnApplication.showToast(activity.getResources().getString(R.string.get_link_download_fail), MessageType.WARNING);
			}
		}
	};
	
	/**
	 * Positive button: marks the prompt shown, sets "fnais" false so it is never offered again,
	 * then on rooted devices starts "su" and otherwise opens accessibility settings; it does not
	 * continue the download. Negative button: marks it shown and reruns the listener, which then
	 * proceeds to download.
	 */
	private void showAutoInstallDialog(final InstallClickListener listener) {
		
		final RootChecker rootChecker = new RootChecker();
		
		ISimpleDialogListener dialogListener = new ISimpleDialogListener() {
			
			@Override
			public void onPositiveButtonClicked(int requestCode, Object tag) {
			
				Log.i("FeedItemAdapt", "onPositive");
				
				autoInstallPromptShown = true;
				
				//don't show this prompt again
				AppVnApplication.getPrefs().edit().putBoolean("fnais", false).commit();
				
				if (requestCode == REQUEST_CODE) {
					
					if (rootChecker.isDeviceRooted()) {
						
						try {
							Runtime.getRuntime().exec("su");
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						
						Intent accessibilitySettingsIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
						activity.startActivity(accessibilitySettingsIntent);
					}
				}
			}
			
			@Override
			public void onNeutralButtonClicked(int requestCode, Object tag) {
				//do nothing
			}
			
			@Override
			public void onNegativeButtonClicked(int requestCode, Object tag) {
			
				Log.i("FeedItemAdapt", "onNegative");
				
				autoInstallPromptShown = true;
				
				if (requestCode == REQUEST_CODE) {
					
					if (listener != null) {
						listener.onClick(null);
					}
				}
			}
		};
		
		// Message wording depends on whether the device reports as rooted.
		String message = "";
		
		if (rootChecker.isDeviceRooted()) {
			message = activity.getResources().getString(R.string.notice_auto_install_rooted_device);
		} else {
			message = activity.getResources().getString(R.string.notice_auto_install_normal);
		}
		
		String open = activity.getString(R.string.continue_btn).toUpperCase(Locale.US);
		String cancel = activity.getString(R.string.close).toUpperCase(Locale.US);
		
		ConfirmDialogs.showConfirmWithReturnValue(activity, 
				activity.getSupportFragmentManager(), 
				message, 
				open,
				cancel,
				REQUEST_CODE,
				null,
				dialogListener);
	}
	
	/**
	 * Drops all pending detail, download-link and buy requests by their tags, so none of their
	 * listeners run afterwards.
	 */
	public void cancelRequests() {
		
		apiClient.cancelRequest(detailTag);
		apiClient.cancelRequest(downloadTag);
		apiClient.cancelRequest("BFIT");
	}
	
	/**
	 * Only logs; no toast is shown and no progress indicator was turned on at this stage.
	 */
	private Response.ErrorListener buyErrorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error, String tag) {
			
			if (error.networkResponse != null) {
				Log.e("buyErrorListener", "Error status " + error.networkResponse.statusCode);

			} else if (error.getMessage() != null) {
				Log.e("buyErrorListener", "Error status " + error.getMessage());
			}
		}
	};
	
	/**
	 * Tag is "packageName@position". A package found in the favorite set is removed and the
	 * response ignored; otherwise a true status goes on to requestDownload with the parsed
	 * position, and a false one shows the server message.
	 */
	private Response.Listener<JSONObject> buySuccessListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response, String tag) {
			
			Log.e("NewsFeed", response.toString());
			
			String[] mArg = tag.split("@");
			String appId = mArg[0];
			
			//extra == packageName@position
			if (tag != null && AppVnApplication.getFavoriteSet().contains(appId)) {

				AppVnApplication.getFavoriteSet().remove(appId);

				Log.e("getDLOK", " but user had canceled it before so remove " + tag + " & do nothing");
			} else {

				try {

					if (response.getBoolean("status")) {
						
						requestDownload(Integer.parseInt(mArg[1]));
					} else {
						
						AppVnApplication.showToast(response.getString("message"), MessageType.INFO);
						Log.e("buySuccessListener", "get response failed");
					}
				} catch (JSONException e) {
					e.printStackTrace();
			        AppVnApplication.showToastResource(R.string.error_occurs, MessageType.ERROR);
			        Log.e("buySuccessListener", "get response failed - json exception");
				}
			}
		}
	};
	
	/**
	 * Offers login via a confirm dialog; only the positive button with LOGIN_REQUEST_CODE opens
	 * LoginActivity, the others do nothing.
	 */
	private void showLoginDialog() {
		
		ISimpleDialogListener dialogListener = new ISimpleDialogListener() {

			@Override
			public void onPositiveButtonClicked(int requestCode, Object tag) {

				if (requestCode == LOGIN_REQUEST_CODE) {

					Intent loginIntent = new Intent(activity, LoginActivity.class);
					activity.startActivity(loginIntent);
				}
			}

			@Override
			public void onNeutralButtonClicked(int requestCode, Object tag) {
			}

			@Override
			public void onNegativeButtonClicked(int requestCode, Object tag) {
			}
		};

		String message = activity.getString(R.string.login_notice);

		String open = activity.getString(R.string.ok).toUpperCase(Locale.US);
		String cancel = activity.getString(R.string.close).toUpperCase(Locale.US);

		ConfirmDialogs.showConfirmWithReturnValue(activity, activity.getSupportFragmentManager(), message, open, cancel,
				LOGIN_REQUEST_CODE, null, dialogListener);
	}
	
	private static int LOGIN_REQUEST_CODE = 10;
	
	/**
	 * Requests the download link with tag "appId@position", shows a toast and the progress
	 * indicator, then records the app id in the "aisd" preference, a "|"-separated list.
	 */
	private void requestDownload(int position) {
		
		apiClient.requestDownload(downloadTag, "", items.get(position).extraData.appId,
				0L, AppVnApplication.hasNetworkFlag(), "direct", false, downloadLinkSuccessListener, 
				downloadLinkErrorListener, items.get(position).extraData.appId + "@" + position);
		
        AppVnApplication.showToast(activity.getResources().getString(R.string.do_download, items.get(position).extraData.appName), MessageType.INFO);
		progressHandler.onVisibilityChanged(true);
		
		String allapps = AppVnApplication.getPrefs().getString("aisd", "");
		if (TextUtils.isEmpty(allapps)) {
			
			String combined = items.get(position).extraData.appId;
			AppVnApplication.getPrefs().edit().putString("aisd", combined).commit();
			
		} else {
			
			if (!allapps.contains(items.get(position).extraData.appId)) {
				
				// Separators are swapped to "@" for splitting and back afterwards; at 49 or more
				// entries the first is dropped and the new id appended, so "a|b|…" with 49 ids
				// keeps 49, newest last.
				allapps = allapps.replace("|", "@");
				String[] totalArray = allapps.split("@");
				if (totalArray.length >= 49) {
					
					String lastest49 = allapps.substring(allapps.indexOf("@") + 1, allapps.length()) + "@" + items.get(position).extraData.appId;
					lastest49 = lastest49.replace("@", "|");
					AppVnApplication.getPrefs().edit().putString("aisd", lastest49).commit();
					Log.e("", ">=49 items then replace the first one with the new one");
				} else {
					
					String combined = allapps.replace("@", "|") + "|" + items.get(position).extraData.appId;
					AppVnApplication.getPrefs().edit().putString("aisd", combined).commit();
					Log.e("", "Add new ");
				}
			}
		}
	}
}
