/*
 * Binds a list of ringtone items to rows that flip between a front container (idle) and a back
 * container (playing), using playingPosition for which row shows its back and selectedPosition for
 * which row's circular progress view is driven. Playback callbacks arrive through playerListener,
 * write progress into the selected item's id, sortOrder, defaultRingtone and playing fields, and
 * call notifyDataSetChanged, so getView redraws the row from those fields. Row clicks update the
 * positions, report to the ResponseListener and send analytics and server events. The download
 * icon either starts a download or offers to set an existing file as the ringtone. The like icon
 * runs a favorites flow through RingtoneApi that fetches or creates the user's settings before it
 * adds a favorite.
 */
package app.hunter.com.ringtones.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.commons.ConfirmDialogs;
import app.hunter.com.commons.FavoriteUtil;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.commons.StorageUtils;
import app.hunter.com.ringtones.RingtonePlayer;
import app.hunter.com.ringtones.api.RingtoneApi;
import app.hunter.com.ringtones.download.RingtoneDownloader;
import app.hunter.com.ringtones.json.AppUtils;
import app.hunter.com.ringtones.json.AudioUtils;
import app.hunter.com.ringtones.listeners.ResponseListener;
import app.hunter.com.ringtones.model.RingtoneItem;

import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.TextMode;

import com.ralbetec.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.volley.Response;
import com.volley.VolleyError;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RingtoneListAdapter extends BaseAdapter {

	private static final String TAG = "ListViewAdapter";
	private FragmentActivity activity;
	private ArrayList<RingtoneItem> ringtones;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Row indexes into ringtones, where -1 means no row; lastPosition keeps the previous
	 * playingPosition so the handler can be told which row to release.
	 */
	private int playingPosition = -1,
			lastPosition = -1,
			selectedPosition = -1;
	
	/**
	 * Appended to every analytics label and event name, so with the default a download click is
	 * labelled "Ringtone new".
	 */
	private String listSource = "new";
	
	/**
	 * Shared by all adapters and passed as the request code of the set-ringtone confirm dialog.
	 */
	private static int requestCode = 10;
	
	/**
	 * Set by onStartPlaying and cleared again by the first getView of the selected row, so it
	 * marks only the first redraw after playback starts.
	 */
	public boolean isPlaying = false;
	/**
	 * Shared between getView and the click handlers; each bind and each play or container click
	 * overwrites it, so it holds whichever item was touched last.
	 */
	private RingtoneItem currentItem;
	private volatile Thread playbackThread;
	/**
	 * Shows the ic_mp3 drawable while loading, for an empty URI and on failure, and caches images
	 * in memory and on disk.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_mp3)
			.showImageForEmptyUri(R.drawable.ic_mp3)
			.showImageOnFail(R.drawable.ic_mp3)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.build();
	/**
	 * Receives the row events: onProgress and onSuccess from the front play icon, onFailure from
	 * the back play icon and progress taps, onCount from the back container and onStatus from
	 * progress taps.
	 */
	private ResponseListener actionHandler;
	public RingtonePlayer.PlaybackListener playerListener;
	
	private ItemSelectionListener listener;
	/**
	 * Matched with String.contains, so a row counts as set or downloaded whenever its key appears
	 * anywhere inside this string.
	 */
	private String setRingKeys = ""; //rings currently set as ringtone...
	private String downloadedKeys = "";
	
	private AppEventsLogger eventLogger;

	private RingtoneApi settingsApi;
	
    public interface ItemSelectionListener {
        void onItemChosen(String selectedItem);
    }
	
	/**
	 * The defaultOptions argument is not stored; rows use imageOptions instead.
	 */
	public RingtoneListAdapter(final FragmentActivity a,
			ArrayList<RingtoneItem> d, ImageLoader imageLoader,
			DisplayImageOptions defaultOptions, 
			ResponseListener handler) {
		activity = a;
		ringtones = d;
		inflater = LayoutInflater.from(a);
		this.imageLoader = imageLoader;
		this.actionHandler = handler;
		settingsApi = RingtoneApi.getInstance()
				.init(this.activity, "apiKey");
		this.eventLogger = AppEventsLogger.newLogger(a);
		
		// Playback callbacks only touch the item at selectedPosition, so a row must be selected
		// through a play click before its progress is shown.
		this.playerListener = new RingtonePlayer.PlaybackListener() {
			// A refresh here lets getView start the spinner on the selected row while isPlaying is
			// true.
			@Override
			public void onStartPlaying() {
				Log.i(TAG, "listener:onStartPlaying");
				isPlaying = true;
				if(selectedPosition >= 0) {
					notifyDataSetChanged();
				}	
			}
			
			// Clears isPlaying and redraws every row, with or without a selection.
			@Override
			public void onStartError() {
				isPlaying = false;
				Log.i(TAG, "listener:onStartError");
				notifyDataSetChanged();
			}
			
			// Sets the item's playing flag, which getView consumes once to stop the spinner and
			// bring back the play icon.
			@Override
			public void onPlayDone() {
				Log.i(TAG, "listener:onPlayDone");
				if(selectedPosition >= 0 && ringtones.size() > selectedPosition) {
					ringtones.get(selectedPosition).playing = true;
					notifyDataSetChanged();
				}
			}

			// Resets the selected item to position 0 with a max of 100 and no spinner, so the next
			// bind animates the progress back to zero.
			@Override
			public void onStop() {
				Log.i(TAG, "listener:onStop");
				if(selectedPosition >= 0) {
					ringtones.get(selectedPosition).id = 0;
					ringtones.get(selectedPosition).sortOrder = 100;
					isPlaying = false;
					ringtones.get(selectedPosition).defaultRingtone = false;
					notifyDataSetChanged();
				}
			}
			
			// Stores the position in id and the total in sortOrder, and clears defaultRingtone so
			// getView animates a value instead of spinning.
			@Override
			public void onProgress(int currentPosition, int total) {
				// This callback also checks the index against the list size.
				// Progress can arrive after the list has shrunk.
				if(selectedPosition >= 0 && ringtones.size() > selectedPosition) {
					ringtones.get(selectedPosition).defaultRingtone = false;
					ringtones.get(selectedPosition).id = currentPosition;
					ringtones.get(selectedPosition).sortOrder = total;	
					notifyDataSetChanged();
				}
			}
		};
	}
	
	public RingtonePlayer.PlaybackListener getPlayerListener() {
		return playerListener;
	}
	
	public void setListSource(String s) {
		listSource = s;
	}
	
	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows.
		return ringtones != null ? ringtones.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return ringtones.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids change when the list is reordered.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		// A new row is inflated only when no recycled view is offered; its child views are cached
		// once in a ViewHolder and reused by later binds.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_ringtone, null);
			
			ViewHolder holder = new ViewHolder();
			holder.frontImage = (ImageView) convertView.findViewById(R.id.ivSingleFrontView);
			holder.backImage = (ImageView) convertView.findViewById(R.id.ivSingleBackView);
			holder.downloadImage = (ImageView) convertView.findViewById(R.id.ivDownload);
			holder.likeImage = (ImageView) convertView.findViewById(R.id.ivLike);
			holder.shareImage = (ImageView) convertView.findViewById(R.id.ivShare);

			holder.ringName = (TextView) convertView.findViewById(R.id.tvRingName);
			holder.singerName = (TextView) convertView.findViewById(R.id.tvSingName);
			holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
			holder.playFrontImage = (ImageView) convertView.findViewById(R.id.ivPlayFront);
			holder.progressView = (CircleProgressView) convertView.findViewById(R.id.progressPlay);
			holder.frontContainer = (LinearLayout) convertView.findViewById(R.id.front);	
			holder.backContainer = (LinearLayout) convertView.findViewById(R.id.back);
			holder.playBackImage = (ImageView) convertView.findViewById(R.id.ivPlayBack);
			convertView.setTag(holder);
		
		}

		// Every bind rereads the item, so the row always reflects the current list contents.
		currentItem = ringtones.get(position);
		
		if(currentItem != null) {

			final ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.progressView.setTextMode(TextMode.TEXT);

			//download icon reflects whether the ring is downloaded or set
			if(currentItem != null) {
				// The key is owner name plus buildSuffix, e.g. "Song" and artist "Band" give
				// "Song_Band", which is also the base name of the downloaded file.
				String key = currentItem.getOwnerName() + buildSuffix(currentItem);
				if(setRingKeys.contains(key)) {
					holder.downloadImage.setImageResource(R.drawable.ic_set_ring);
				} else if(downloadedKeys.contains(key)) {
					holder.downloadImage.setImageResource(R.drawable.ic_down_off);
				} else {
					holder.downloadImage.setImageResource(R.drawable.ic_down_ring);
				}
			}
			
			// The item's title string is what is passed to the loader as the image URI, for both
			// the front and back images.
			imageLoader.displayImage(currentItem.getTitle(), holder.frontImage, imageOptions);	
			imageLoader.displayImage(currentItem.getTitle(), holder.backImage, imageOptions, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String ts, View v) {
				}
				
				@Override
				public void onLoadingFailed(String ts, View v, FailReason fr) {
					Log.w("", "onLoadingFailed");
					holder.backImage.setImageResource(R.drawable.ic_mp3);
				}
				
				@Override
				public void onLoadingComplete(String ts, View v, Bitmap b) {
				}
				
				@Override
				public void onLoadingCancelled(String ts, View v) {
				}
			});
			holder.ringName.setText(currentItem.getOwnerName());
			holder.singerName.setText(currentItem.getArtist());			
			// The time label shows getImageUrl text, the same value later parsed by
			// AppUtils.parseDuration for the progress max.
			holder.timeText.setText(currentItem.getImageUrl());		
			
			// Only the row at playingPosition shows its back container; recycled rows are reset to
			// the front here.
			if(position != playingPosition) {
				holder.frontContainer.setVisibility(View.VISIBLE);
				holder.backContainer.setVisibility(View.INVISIBLE);
			} else {
				holder.frontContainer.setVisibility(View.INVISIBLE);
				holder.backContainer.setVisibility(View.VISIBLE);
			}	
			
			// The progress view keeps its max and spinner state across binds, so only the selected
			// row is updated from its item fields.
			if(position == selectedPosition) {
				if(currentItem.sortOrder > 0) {
					holder.progressView.setMaxValue(currentItem.sortOrder);
				}
				// When not freshly started, defaultRingtone chooses between a spinner, set by the
				// play clicks, and a value animated to the current position.
				if(isPlaying == false) {						
					if(currentItem.defaultRingtone) {
						holder.progressView.spin();	
						Log.d(TAG,"spin 1");
					} else {
						if(holder.progressView.isSpinning()) {
							Log.d(TAG,"stop spin 1");
							holder.progressView.stopSpinning();
						}					
						// Animates to the position over 900 ms; the label is (max - position) /
						// 1000 with integer division, e.g. 30000 and 12000 give "18".
						holder.progressView.setValueAnimated(currentItem.id, 900);
						holder.progressView.setText((currentItem.sortOrder - currentItem.id)/1000 +"");
					}
				} else {	
					// The spinner starts only if it is not already spinning, and isPlaying is
					// cleared so later binds fall into the branch above.
					if(!holder.progressView.isSpinning()) {
						Log.d(TAG,"spin 2");
						holder.progressView.setText("");
						holder.progressView.spin();	
					}					
					isPlaying = false;
				}		
				// The playing flag is consumed here: it is reset to false, so the play icon
				// replaces the progress view only on this one bind.
				if(currentItem.playing) {
					Log.d(TAG,"stop spin 2");
					holder.progressView.stopSpinning();
					holder.progressView.setText("");
					ringtones.get(position).playing = false;
					holder.playBackImage.setVisibility(View.VISIBLE);	
					holder.progressView.setVisibility(View.INVISIBLE);	
				} else {
					holder.playBackImage.setVisibility(View.INVISIBLE);
					holder.progressView.setVisibility(View.VISIBLE);
				}		
			} else {
				// Rows that are not selected lose their countdown text so recycled views do not
				// show another row's value.
				holder.progressView.setText("");
			}
			
			// Listeners are set again on every bind because each captures this bind's position,
			// and a recycled view would otherwise act on its old row.
			holder.downloadImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					handleDownloadClick(position);
				}
			});
			
			// The like icon is chosen only when a login token exists; favorites are matched by the
			// item's getDownloadUrl value.
			if(AppVnApplication.hasLoggedInToken()) {
				if (FavoriteUtil.containsFavorite("ringtones", "" + currentItem.getDownloadUrl())) {
					holder.likeImage.setImageResource(R.drawable.ic_favorited_ring);
				} else {
					holder.likeImage.setImageResource(R.drawable.ic_favorite_ring);
				}
			}
			holder.likeImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// onLikeClick reads likedRingtone, so it must be set before the call.
					likedRingtone = ringtones.get(position);
					onLikeClick();
				}
			});
			
			holder.shareImage .setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					shareRingtone(ringtones.get(position));
				}
			});
			
			holder.playFrontImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {	
					Log.d("", "ivPlayFront was clicked");
					// Marks the item with position 0 and defaultRingtone true so the next bind
					// spins while the player starts.
					if (position >= 0) {
						ringtones.get(position).id = 0;
						ringtones.get(position).defaultRingtone = true;
						currentItem = ringtones.get(position);
					}
					// onProgress gets the previous playingPosition before it is replaced, so the
					// handler can act on the row that was playing.
					lastPosition = playingPosition;				
					actionHandler.onProgress(position, lastPosition);
					playingPosition = position;
					setSelectedPosition(position);
					// The max comes from the time text, not from the player, until onProgress
					// supplies a total.
					int ringDuration = AppUtils.parseDuration(currentItem.getImageUrl());
					holder.progressView.setMaxValue(ringDuration);
					// Until the next bind, tapping progress calls onFailure; after it, the
					// listener set at the end of getView calls onStatus instead.
					holder.progressView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(actionHandler != null) {
								actionHandler.onFailure(position, ringtones.get(position).getLicense());
							}
						}						
					});	
					
					trackPlayClick(currentItem);
					// Reports the new and previous rows with the item's getLicense value after
					// analytics and before the listen event.
					actionHandler.onSuccess(position, lastPosition, currentItem.getLicense());				
					sendListenClick(currentItem);			
					holder.progressView.setVisibility(View.VISIBLE);	
					holder.playBackImage.setVisibility(View.INVISIBLE);
				}
			});
			
			holder.playBackImage.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					Log.d("", "ivPlayBack was clicked");	
					// Unlike the front play icon, this path calls onFailure rather than onSuccess
					// and starts spinning right away without waiting for a rebind.
					holder.playBackImage.setVisibility(View.INVISIBLE);	
					holder.progressView.setVisibility(View.VISIBLE);	
					if (position >= 0) {
						ringtones.get(position).id = 0;
						ringtones.get(position).defaultRingtone = true;
						currentItem = ringtones.get(position);
					}
					holder.progressView.setText("");					
					lastPosition = playingPosition; 

					actionHandler.onFailure(position, currentItem.getLicense());
					playingPosition = position;
					setSelectedPosition(position);
					int ringDuration = AppUtils.parseDuration(currentItem.getImageUrl());
					holder.progressView.setMaxValue(ringDuration);
					holder.progressView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(actionHandler != null) {
								actionHandler.onFailure(position, ringtones.get(position).getLicense());
							}
						}						
					});	
					holder.progressView.spin();		
					trackPlayClick(currentItem);	
					sendListenClick(currentItem);	
				}
			});
			
			holder.frontContainer.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {		
					Log.d("", "view front was clicked");

					// Opens the row's back side without playing: playingPosition now names this
					// row, and the selection is cleared by resetItemView.
					if (position >= 0) {
						ringtones.get(position).defaultRingtone = false;
						currentItem = ringtones.get(position);
					}
					holder.progressView.setVisibility(View.INVISIBLE);
					lastPosition = playingPosition;
					playingPosition = position;
					int ringDuration = AppUtils.parseDuration(currentItem.getImageUrl());
					holder.progressView.setMaxValue(ringDuration);
					if(holder.progressView.isSpinning()) {
						holder.progressView.stopSpinning();
					}
					holder.progressView.setText("");
					holder.progressView.setValue(0);
					// Stops animation, zeroes the value and clears selectedPosition, so playback
					// callbacks stop updating any row.
					resetItemView(holder);
					actionHandler.onProgress(position, lastPosition);
					holder.playBackImage.setVisibility(View.VISIBLE);				
				}
			});

			holder.backContainer.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					// Clearing playingPosition makes the next bind show this row's front side
					// again.
					playingPosition = -1;
					ringtones.get(position).defaultRingtone = false;

					resetItemView(holder);
					actionHandler.onCount(position);
					holder.playBackImage.setVisibility(View.VISIBLE);		
				}
			});		
			
			// The default progress tap sends the item's getExtra value with the row position to
			// onStatus.
			holder.progressView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					actionHandler.onStatus(position, ringtones.get(position).getExtra());
				}						
			});				
		}	
		return convertView;
	}
	
	/**
	 * Shares the item's root link as plain text through the system chooser, with the subject from
	 * resources.
	 */
	private void shareRingtone(RingtoneItem ringtoneItem) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.share_ring_subject));
		intent.putExtra(Intent.EXTRA_TEXT, ringtoneItem.getRootLink());
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_via)));
	}
	
	/**
	 * Builds the local file for the item; a missing file starts a download, and an existing file
	 * opens a confirm dialog to set it as the ringtone.
	 */
	private void handleDownloadClick(int position) {
		final RingtoneItem item = ringtones.get(position);			
		String url = item.getLicense();
		Log.i("","url: " + url.substring(url.lastIndexOf("/")));

		// The extension is everything from the last dot, e.g. ".../a.mp3" gives ".mp3"; a URL
		// without any dot makes substring throw.
		String fileExtension = url.substring(url.lastIndexOf("."));
		RingtoneDownloader downloader 
		= new RingtoneDownloader(activity, item, position);
		File ringDir = new File(StorageUtils.RINGTONE_DIR);
		String suffix;
		suffix = buildSuffix(item);
		String baseName = item.getOwnerName() + suffix;
		String ringName = item.getOwnerName() + suffix + fileExtension;
		final File target = new File(ringDir, item.getOwnerName() 
				+ suffix + fileExtension);
		// Names with ".." or separators could resolve outside RINGTONE_DIR; such clicks are logged
		// and dropped before any download or dialog.
		if(!isInsideDir(ringDir, target)) {
			Log.w(TAG, "ringtone file outside ringtone folder: " + ringName);
			return;
		}

		if(!target.exists()) {
			if(AppVnApplication.getTracker() != null) { // Analytics hook
				AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
				.setCategory("Ringtone")
				.setAction("Click Download")
				.setLabel("Ringtone "+listSource)
				.build());
			}
			if(eventLogger != null) {
				eventLogger.logEvent("Android-click-dl-ringtone-" + listSource);//facebook
			}
			
			if(item != null) {
				sendDownloadClick(item);
				downloader.execute(url);//download
				// Tells the listener the base name without extension so stored preferences can be
				// updated; setItemListener must have been called first.
				listener.onItemChosen(baseName);//send signal for pref update
			}
			
		} else {
			if(AppVnApplication.getTracker() != null) { // Analytics hook
				AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
				.setCategory("Ringtone")
				.setAction("Click set ringtone")
				.setLabel("Ringtone "+listSource)
				.build());
			}	
			if(eventLogger != null) {
				eventLogger.logEvent("Android-set-ringtone-" + listSource);//facebook
			}

			// Only the positive button acts, setting the file at target as the ringtone; the other
			// buttons just close the dialog.
			ISimpleDialogListener listener = new ISimpleDialogListener() {
				@Override
				public void onPositiveButtonClicked(int requestCode, Object extra) {
					AudioUtils.setAsRingtone(activity, target.getPath());
				}
				@Override
				public void onNeutralButtonClicked(int requestCode, Object extra) {
				}
				@Override
				public void onNegativeButtonClicked(int requestCode, Object extra) {		
				} 
			};		
			String okString = activity.getString(R.string.ok);
			String exitString = activity.getString(R.string.exit);
			String message = activity.getString(R.string.download_setting_ringtone_confirm);
			// The absolute path of the file goes into the dialog as its extra value together with
			// the shared requestCode.
			ConfirmDialogs.showConfirmWithReturnValue(activity, 
				activity.getSupportFragmentManager(), message, okString, exitString, 
				RingtoneListAdapter.requestCode, target.getAbsolutePath(), listener);			
		}		
	}

	/**
	 * Compares canonical paths, which resolve "." and "..", and returns false if resolving fails.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = new File(dir, ".").getCanonicalPath();
			// The trailing separator stops "/x/ringtones2/a.mp3" from passing as inside
			// "/x/ringtones".
			if(!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Sends the play click to the analytics tracker and the app events logger, each only if it
	 * exists.
	 */
	private void trackPlayClick(RingtoneItem item) {
		if(AppVnApplication.getTracker() != null) { // Analytics hook
			AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
			.setCategory("Ringtone")
			.setAction("Click Play Ringtone")
			.setLabel("Ringtone "+listSource)
			.build());
		}	
		if(eventLogger != null) {
			eventLogger.logEvent("Android-click-play-ringtone-" + listSource);//FB
		}
	}
	
	
	/**
	 * Shared by both container clicks.
	 */
	private void resetItemView(final ViewHolder holder) {
		holder.progressView.stopAnimation();
		holder.progressView.setValue(0);
		setSelectedPosition(-1);
	}
	
	public boolean isSelected(int position) {
		return position == selectedPosition;
	}
	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	
	/**
	 * Holds the row's child views, stored as the row's tag so binds skip repeated view lookups.
	 */
	private class ViewHolder {
		 ImageView frontImage;
		 ImageView backImage;
		 ImageView downloadImage;
		 ImageView likeImage;
		 ImageView shareImage;

		 TextView ringName;
		 TextView singerName;
		 TextView timeText;
		 ImageView playFrontImage;
		 CircleProgressView progressView;
		 LinearLayout frontContainer;
		 LinearLayout backContainer;
		 ImageView playBackImage;
	}
	
	/**
	 * Builds suffix using preferred format: underscore (_) + artist name
	 */
	private String buildSuffix(RingtoneItem item) {
		// An empty artist gives "", e.g. artist "Band" gives "_Band"; a null artist concatenates
		// as "_null".
		String str = "_" + item.getArtist();
		return str.equals("_") ? "" : str;
	}
	
	/**
	 * Set by the like click just before onLikeClick runs.
	 */
	private RingtoneItem likedRingtone;			
	/**
	 * Needs a login token; if the favorites settings are not known to exist yet, it only fetches
	 * them, so the user must tap again once favoriteState is EXISTS.
	 */
	private void onLikeClick() {
		if(AppVnApplication.getTracker() != null) { // Analytics hook
			AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
					.setCategory("Ringtone")
   				    .setAction("Click Like Ringtone")
					.setLabel("Ringtone "+listSource)
					.build());
		}
		if(eventLogger != null) {
			eventLogger.logEvent("Android-click-like-ringtone-" + listSource);//FB
		}
		if(! AppVnApplication.hasLoggedInToken()) {
			AppVnApplication.showToastResource(R.string.must_login, AppVnApplication.ToastType.WARNING);
		} else {
			// The fetch result is handled by favoriteSettingsOkListener, which may create the
			// settings and set favoriteState.
			if (AppVnApplication.favoriteState != AppVnApplication.ExistenceState.EXISTS) {
				AppVnApplication.showToastResource(R.string.user_settings_unavaiable, AppVnApplication.ToastType.WARNING);
				settingsApi.getSettingsDetail(favoriteSettingsOkListener, favoriteSettingsErrorListener);
			} else if (!AppVnApplication.getFavoriteId().equals("")
					&& AppVnApplication.favoriteState == AppVnApplication.ExistenceState.EXISTS) {
				String fav = FavoriteUtil.addFavorite("ringtones", "" + likedRingtone.getDownloadUrl(),
						likedRingtone.getOwnerName(), likedRingtone.getLicense());
				Log.e("updateSettings", "updateSettings: " + fav);

				// addFavorite returns this marker when the item is already a favorite, and no
				// update is sent then.
				if (fav.equals("favorite_item_exists")) {
					AppVnApplication.showToast(activity.getString(R.string.favorite_already_in), AppVnApplication.ToastType.INFO);
				} else {
					settingsApi.updateSettings("favsettings", fav, updateSettingsOkListener,
							updateSettingsErrorListener, "");
				}
			} else if (AppVnApplication.favoriteState == AppVnApplication.ExistenceState.EXISTS) {
					// Reached when the state is EXISTS but the stored favorite id failed the check
					// above, so the favorite is added to a freshly built empty favorites JSON.
					String fav = FavoriteUtil.buildEmptyFavoriteJson(activity);
					String newFav = FavoriteUtil.addFavoriteToJson(fav, "ringtones", "" + likedRingtone.getDownloadUrl(),
							likedRingtone.getOwnerName(), likedRingtone.getLicense());
					settingsApi.updateSettings("favsettings", newFav, updateSettingsOkListener,
							updateSettingsErrorListener, "");
	        }
		}
	}
	
	/**
	 * Passes the error to the unauthorized handler, then logs the HTTP status or message;
	 * favoriteState is left unchanged.
	 */
	private Response.ErrorListener favoriteSettingsErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error, String requestTag) {
			HttpErrorHandler.handleUnauthorized(error);
			if (error.networkResponse != null) {
				Log.i("getFavoriteSetingsErr", "getFavoriteSetingsErrorListener "+error.networkResponse.statusCode);
			} else if (error.getMessage() != null) {
				Log.i("getFavoriteSetingsErr", "getFavoriteSetingsErrorListener - Error status "+error.getMessage());
			}
		}
	};
	
	/**
	 * Any failure of the settings update shows the add-failed toast.
	 */
	private Response.ErrorListener updateSettingsErrorListener = new Response.ErrorListener() {
    	@Override
    	public void onErrorResponse(VolleyError error, String requestTag) {
    		AppVnApplication.showToast(activity.getString(R.string.favorite_add_fail), AppVnApplication.ToastType.INFO);
    		if (error.networkResponse != null) {
    			Log.i("updateUserSettingsErr", "Error status "+error.networkResponse.statusCode);
    		} else if (error.getMessage() != null) {
    			Log.i("updateUserSettingsErr", "Error status "+error.getMessage());
    		}
    	}
	};
	
	/**
	 * Success needs a boolean "status" that is true; a missing key throws JSONException, which
	 * shows the failure toast.
	 */
	private Response.Listener<JSONObject> updateSettingsOkListener
			= new Response.Listener<JSONObject>() {
		@Override
	    public void onResponse(JSONObject jsonObject, String requestTag) {
			if(jsonObject != null) {
				try {
					Boolean status = jsonObject.getBoolean("status");
					if (status) {
						AppVnApplication.showToast(activity.getString(R.string.favorite_added), AppVnApplication.ToastType.INFO);
						// Redraws rows so the like icons pick up the newly added favorite.
						notifyDataSetChanged();						
					} else {
						AppVnApplication.showToast(activity.getString(R.string.favorite_add_fail), AppVnApplication.ToastType.INFO);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					AppVnApplication.showToast(activity.getString(R.string.favorite_add_fail), AppVnApplication.ToastType.INFO);
				}
			} else {
				AppVnApplication.showToast(activity.getString(R.string.favorite_add_fail), AppVnApplication.ToastType.INFO);
				Log.i("updateUserSettingsOk", "get response failed - json null");
			}
	    }			
	};	
	
	/**
	 * Maps the settings fetch result onto AppVnApplication.favoriteState; an error_code not
	 * handled below leaves the state unchanged.
	 */
	private Response.Listener<JSONObject> favoriteSettingsOkListener = new Response.Listener<JSONObject>() {
		@Override
	    public void onResponse(JSONObject jsonObject, String requestTag) {
    		if (jsonObject != null) {
    			Log.e("ListViewAdapter", "xxx-getFavoriteSetingsSuccessListener="+ jsonObject.toString());
    			try {
					int errorCode = jsonObject.getInt("error_code");
					Log.e("", "error_code:" + errorCode);
					// The code logs these codes as settings not existing, marks NOT_EXISTS and
					// asks the server to create empty favorites settings.
					if (errorCode == 3 || errorCode == 45 || errorCode == 1) {
						Log.e("", "error_code:" + errorCode	+ ",settings not exists");
						AppVnApplication.favoriteState = AppVnApplication.ExistenceState.NOT_EXISTS;
						settingsApi.createSettings(FavoriteUtil.buildEmptyFavoriteJson(activity), 
								favoriteSettingsCreateOkListener, favoriteSettingsCreateErrorListener);
					} else if (errorCode == 91) {
						// Logged as server busy; NOT_RESPONSE keeps onLikeClick refetching on the
						// next tap.
						Log.e("", "error_code:" + errorCode	+ ",server is busy");
						AppVnApplication.favoriteState = AppVnApplication.ExistenceState.NOT_RESPONSE;
					} else if (errorCode == 0) {
						// Reads data.settings; a missing key throws and the catch marks
						// NOT_RESPONSE.
						JSONObject json = jsonObject.getJSONObject("data")
								.getJSONObject("settings");
						// Settings whose data key equals newMarker are kept whole as the favorite
						// id; any other settings are replaced by an empty favorites JSON and
						// passed to syncFavorites.
						if (json.has(FavoriteUtil.dataKey)) {
							if(json.getString(FavoriteUtil.dataKey)
									.equals(FavoriteUtil.newMarker)) {
								AppVnApplication.setFavoriteId(json.toString());
							} else { //old format
								AppVnApplication.setFavoriteId(FavoriteUtil.buildEmptyFavoriteJson(activity));								
								FavoriteUtil.syncFavorites(json);						
							}
						} else {
							AppVnApplication.setFavoriteId(FavoriteUtil.buildEmptyFavoriteJson(activity));							
							FavoriteUtil.syncFavorites(json);
						}
						// Every error_code 0 response ends with EXISTS.
						AppVnApplication.favoriteState = AppVnApplication.ExistenceState.EXISTS;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					AppVnApplication.favoriteState = AppVnApplication.ExistenceState.NOT_RESPONSE;
				}
    		} else {
    			Log.e("", "getFavoriteSetingsSuccessListener is NULL");
    			AppVnApplication.favoriteState = AppVnApplication.ExistenceState.NOT_RESPONSE;
    		}
    	}
	};

	/**
	 * Only logs; favoriteState keeps the NOT_EXISTS set before the create call.
	 */
	private Response.ErrorListener favoriteSettingsCreateErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error, String requestTag) {
			if (error.networkResponse != null) {
				Log.i("createFavoriteSetingsOk", "createFavoriteSetingsErrorListener " + error.networkResponse.statusCode);
			} else if (error.getMessage() != null) {
				Log.i("createFavoriteSetingsOk", "createFavoriteSetingsErrorListener "	+ "- Error status " + error.getMessage());
			}
		}
	};

	/**
	 * Only error_code 0 marks the settings as existing; other codes just log.
	 */
	private Response.Listener<JSONObject> favoriteSettingsCreateOkListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jsonObject, String requestTag) {
			if (jsonObject != null) {
				Log.e("", "createFavoriteSetingsSuccessListener " + jsonObject.toString());
				try {
					int errorCode = jsonObject.getInt("error_code");
					Log.e("", "error_code:" + errorCode);
					if (errorCode == 3) {
						Log.e("", "error_code:" + errorCode + ",settings not exists");
					} else if (errorCode == 91) {
						Log.e("", "error_code:" + errorCode + ",server is busy");
					} else if (errorCode == 0) {
						AppVnApplication.favoriteState = AppVnApplication.ExistenceState.EXISTS;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("", "getFavoriteSetingsSuccessListener is NULL");
				AppVnApplication.favoriteState = AppVnApplication.ExistenceState.NOT_RESPONSE;
			}
		}
	};

	/**
	 * Logs the failed download event; the download itself already started.
	 */
	private Response.ErrorListener sendDownloadErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error, String requestTag) {
			Log.i("sendDownloadClickErr", "xxxxxxxxxxxxx-Error");
    		if (error.networkResponse != null) {
    			Log.i("sendDownloadClickErr", "xxxxxxxxxxxxx-Error status "+error.networkResponse.statusCode);
    		} else if (error.getMessage() != null) {
    			Log.i("sendDownloadClickErr", "xxxxxxxxxxxxx-Error status "+error.getMessage());
    		}
		}
	};	
	
	/**
	 * Logs the reply and reads its "status" value.
	 */
	private Response.Listener<JSONObject> sendDownloadOkListener = new Response.Listener<JSONObject>() {
		@Override
	    public void onResponse(JSONObject jsonObject, String requestTag) {
			Log.e("sendDownloadClick", " sendDownloadClickSuccessListener: " + jsonObject);
			if(jsonObject != null) {
				try {
					jsonObject.getBoolean("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}								
			} else {
				Log.i("sendDownloadClickOk", "get response failed - json null");
			}
	    }			
	};
	
	/**
	 * Logs the failed listen event with its status or message.
	 */
	private Response.ErrorListener sendListenErrorListener = new Response.ErrorListener() {
    	@Override
    	public void onErrorResponse(VolleyError error, String requestTag) {
    		Log.i("sendListenClickErr", "sendListenClickErrorListener" + "-Error");
    		if (error.networkResponse != null) {
    			Log.i("sendListenClickErr", "Error status "+error.networkResponse.statusCode);
    		} else if (error.getMessage() != null) {
    			Log.i("sendListenClickErr", "Error status "+error.getMessage());
    		}
    	}
	};
	
	/**
	 * Logs the reply and reads its "status" value.
	 */
	private Response.Listener<JSONObject> sendListenOkListener
			= new Response.Listener<JSONObject>() {
		@Override
	    public void onResponse(JSONObject jsonObject, String requestTag) {
			Log.i("sendListenClickOk", "sendListenClickSuccessListener: " + jsonObject);
    		if(jsonObject != null) {
				try {
					jsonObject.getBoolean("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}								
			} else {
				Log.i("sendDownloadClickOk", "get response failed - json null");
			}
	    }			
	};
	
	/**
	 * Sends the ring id, name, type and singer id as a string with each quote preceded by a
	 * backslash, taken from getDownloadUrl, getOwnerName, getDuration and getFileSize.
	 */
	private void sendDownloadClick(RingtoneItem currentItem) {
		String ringId = currentItem.getDownloadUrl();
		String ringName = currentItem.getOwnerName();
		int ringType = currentItem.getDuration();
		int singerId = currentItem.getFileSize();
		String param = "{ \\\"song_id\\\": \\\""+ringId+"\\\", \\\"song_name\\\": \\\""+ringName+"\\\", "
				+ "\\\"type_id\\\": \\\""+ringType+"\\\", \\\"singer_id\\\": \\\""+singerId+"\\\"}";
		
		settingsApi.downloadRingtone(param, sendDownloadOkListener, sendDownloadErrorListener);			
	}
	
	/**
	 * Builds the same parameter string as sendDownloadClick and posts it to the listen endpoint.
	 */
	private void sendListenClick(RingtoneItem item) {
		Log.e("sendListenClick", " sendListenClick");
		String ringId = item.getDownloadUrl();
		String ringName = item.getOwnerName();
		int ringType = item.getDuration();
		int singerId = item.getFileSize();
		String param = "{ \\\"song_id\\\": \\\""+ringId+"\\\", \\\"song_name\\\": \\\""+ringName+"\\\", "
				+ "\\\"type_id\\\": \\\""+ringType+"\\\", \\\"singer_id\\\": \\\""+singerId+"\\\"}";
		
		settingsApi.listenRingtone(param, sendListenOkListener, sendListenErrorListener);		
	}
	
	/**
	 * Replaces both key strings and redraws every row, so the download icons switch between
	 * download, downloaded and set.
	 */
	public void updateSetKeys(String downloadedRings, String setRings) {
		downloadedKeys = downloadedRings;
		setRingKeys = setRings;
		notifyDataSetChanged();
	}
	
	/**
	 * Set listener for preference updates.
	 */
	public void setItemListener(ItemSelectionListener listener) {
		this.listener = listener;
	}
}
