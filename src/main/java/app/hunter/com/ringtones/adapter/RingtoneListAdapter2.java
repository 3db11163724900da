/*
 * Binds one ringtone to a list row with two faces: a front face with the title, artist and play
 * button, and a back face with play, download, like and share controls plus a circular progress
 * view. createView inflates the row once and caches its views in a ViewHolder tag. It then picks
 * the face and progress state by comparing this item's itemPosition with the openedPosition,
 * playingPosition and progress fields shared through AppVnApplication. Click handlers write those
 * shared fields, forward requests to the ResponseListener playback controller, send analytics and
 * listen events, and ask dataChangeListener to redraw. Downloading, setting a ringtone and adding
 * a favourite go through RingtoneApi, RingtoneDownloader and the response listeners further down.
 */
package app.hunter.com.ringtones.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.commons.ConfirmDialogs;
import app.hunter.com.commons.FavoriteUtil;
import app.hunter.com.commons.HttpErrorHandler;
import app.hunter.com.commons.StorageUtils;
import app.hunter.com.listeners.ClickListener;
import app.hunter.com.ringtones.RingtonePlayer;
import app.hunter.com.ringtones.api.RingtoneApi;
import app.hunter.com.ringtones.download.RingtoneDownloader;
import app.hunter.com.ringtones.json.AppUtils;
import app.hunter.com.ringtones.json.AudioUtils;
import app.hunter.com.ringtones.listeners.ResponseListener;
import app.hunter.com.ringtones.model.RingtoneItem;

import at.grabner.circleprogress.CircleProgressView;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as a CategoryViewFactory for a single item: each instance holds exactly one RingtoneItem
 * and the list position it sits at.
 */
public class RingtoneListAdapter2 implements CategoryViewFactory {
    private static final String TAG = "ListViewAdapter";
    /**
     * Request code handed to ConfirmDialogs for the set-as-ringtone dialog; it is static, so every
     * instance passes the same value.
     */
    private static int dialogRequestCode = 10;

    private FragmentActivity activity;
    private RingtoneItem ringtone;
    private AppEventsLogger analytics;
    private RingtoneApi apiClient;
    private volatile Thread playbackThread;
    private ClickListener dataChangeListener;
    private OnPathSelectedListener selectionListener;
    public RingtonePlayer.PlaybackListener playerListener;
    /**
     * Appended to every analytics label and event name. For example, the default "new" produces
     * the label "Ringtone new" and the event "Android-click-play-ringtone-new".
     */
    private String source = "new";
    /**
     * Set by playerListener when playback starts or fails to start; createView reads the shared
     * AppVnApplication fields instead.
     */
    public boolean playing = false;
    /**
     * This item's position in the enclosing list, compared against
     * AppVnApplication.playingPosition and openedPosition to decide how the row is drawn.
     */
    private int itemPosition;

    /**
     * Written only by setFilter, which also triggers a redraw.
     */
    private String filterKey = "";
    private String filterValue = "";

    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    /**
     * Receives the play, stop, open, close and status requests from the row's click handlers,
     * keyed by itemPosition.
     */
    private ResponseListener playbackController;


    /**
     * Caches the row's child views so a recycled convertView is not searched with findViewById
     * again; frontLayout and backLayout are the two faces, and only one is visible at a time.
     */
    private class ViewHolder {
        ImageView frontImage;
        ImageView backImage;
        TextView ringNameText;
        TextView songNameText;
        TextView timeText;
        ImageView playFrontImage;
        LinearLayout frontLayout;
        LinearLayout backLayout;
        ImageView playBackImage;
        ImageView downloadImage;
        ImageView likeImage;
        ImageView shareImage;
        CircleProgressView progressView;
    }


    /**
     * Keeps the references needed for binding and builds playerListener, which turns player
     * callbacks into field updates plus a redraw request.
     */
    public RingtoneListAdapter2(FragmentActivity activity, RingtoneItem ringtone, ImageLoader imageLoader,
                                DisplayImageOptions displayOptions, ResponseListener playbackController, ClickListener dataChangeListener, int itemPosition) {

        this.activity = activity;
        this.ringtone = ringtone;
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;
        this.playbackController = playbackController;
        this.itemPosition = itemPosition;
        // Obtains the shared RingtoneApi instance and initialises it with this activity; the like,
        // download and listen requests below all go through it.
        this.apiClient = RingtoneApi.getInstance().init(this.activity, "apiKey");
        this.analytics = AppEventsLogger.newLogger(activity);
        this.dataChangeListener = dataChangeListener;

        // Each callback ends by calling dataChangeListener.onClicked() so the list rebinds and
        // createView redraws the row from the updated state.
        this.playerListener = new RingtonePlayer.PlaybackListener() {
            @Override
            public void onStartPlaying() {
                Log.i(TAG, "listener:onStartPlaying");
                playing = true;
                if (dataChangeListener != null) {
                    dataChangeListener.onClicked();
                }
            }

            @Override
            public void onStartError() {
                playing = false;
                Log.i(TAG, "listener:onStartError");
                if (dataChangeListener != null) {
                    dataChangeListener.onClicked();
                }

            }

            // Marks the item so that the next createView for the playing row swaps the progress
            // circle back to the play button and then clears the mark.
            @Override
            public void onPlayDone() {
                Log.i(TAG, "listener:onPlayDone");
                ringtone.playing = true;
                if (dataChangeListener != null) {
                    dataChangeListener.onClicked();
                }

            }

            // Resets the reused fields: position 0 in id, 100 in sortOrder, and defaultRingtone
            // cleared.
            @Override
            public void onStop() {
                Log.i(TAG, "listener:onStop");
                ringtone.id = 0;
                ringtone.sortOrder = 100;
                playing = false;
                ringtone.defaultRingtone = false;
                if (dataChangeListener != null) {
                    dataChangeListener.onClicked();
                }
            }

            // Stores the player's progress in the item: id holds the current position and
            // sortOrder the duration, both as the player reports them.
            @Override
            public void onProgress(int currentPosition, int duration) {
                ringtone.defaultRingtone = false;
                ringtone.id = currentPosition;
                ringtone.sortOrder = duration;
                if (dataChangeListener != null) {
                    dataChangeListener.onClicked();
                }
            }
        };
    }

    /**
     * Stores the flag through setDownloaded on the bound item, not in the playing field.
     */
    public void setPlayState(boolean playing) {
        this.ringtone.setDownloaded(playing);
    }

    public RingtonePlayer.PlaybackListener getPlayerListener() {
        return playerListener;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Returns the ordinal of LIST_NORMAL_ITEM in RingItemAdapter's view-type enum.
     */
    @Override
    public int getCount() {
        return RingItemAdapter.RingItemViewType.LIST_NORMAL_ITEM.ordinal();
    }

    /**
     * Inflates and caches the row on first use, then on every call redraws it from the item and
     * the shared playback fields and reattaches all click handlers. The handlers capture the
     * current holder, so they always act on the views now showing this item.
     */
    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        Log.i("RingNormalItemAdapter", "pos:" + position + ",itemPosition:" + itemPosition);
        // A recycled convertView already carries its ViewHolder in the tag, so inflation and
        // lookup happen only when the list supplies no view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_ringtone, null);
            final ViewHolder holder = new ViewHolder();
            holder.frontImage = (ImageView) convertView.findViewById(R.id.ivSingleFrontView);
            holder.backImage = (ImageView) convertView.findViewById(R.id.ivSingleBackView);
            holder.downloadImage = (ImageView) convertView.findViewById(R.id.ivDownload);
            holder.likeImage = (ImageView) convertView.findViewById(R.id.ivLike);
            holder.shareImage = (ImageView) convertView.findViewById(R.id.ivShare);
            holder.ringNameText = (TextView) convertView.findViewById(R.id.tvRingName);
            holder.songNameText = (TextView) convertView.findViewById(R.id.tvSingName);
            holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
            holder.playFrontImage = (ImageView) convertView.findViewById(R.id.ivPlayFront);
            holder.progressView = (CircleProgressView) convertView.findViewById(R.id.progressPlay);
            holder.frontLayout = (LinearLayout) convertView.findViewById(R.id.front);
            holder.backLayout = (LinearLayout) convertView.findViewById(R.id.back);
            holder.playBackImage = (ImageView) convertView.findViewById(R.id.ivPlayBack);
            convertView.setTag(holder);
        }
        // With a null item the row is returned as inflated or recycled, with no data bound and no
        // listeners changed.
        if (ringtone != null) {
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.progressView.setTextMode(at.grabner.circleprogress.TextMode.TEXT);

            // getTitle() is passed as the image URI for both faces; only the back image has a
            // listener, which swaps in the ic_mp3 drawable when loading fails.
            imageLoader.displayImage(ringtone.getTitle(), holder.frontImage, displayOptions);
            imageLoader.displayImage(ringtone.getTitle(), holder.backImage, displayOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    Log.w("", "onLoadingFailed");
                    holder.backImage.setImageResource(R.drawable.ic_mp3);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
            holder.ringNameText.setText(ringtone.getOwnerName());
            holder.songNameText.setText(ringtone.getArtist());
            // The time label shows getImageUrl(), which is the same string that the play handlers
            // pass to AppUtils.parseDuration for the progress maximum.
            holder.timeText.setText(ringtone.getImageUrl());
            // This first face choice compares the adapter's position argument with openedPosition;
            // the branches below repeat the choice using itemPosition.
            if (position != AppVnApplication.openedPosition) {
                holder.frontLayout.setVisibility(View.VISIBLE);
                holder.backLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.frontLayout.setVisibility(View.INVISIBLE);
                holder.backLayout.setVisibility(View.VISIBLE);

            }
            // Playing row: the progress maximum comes from the shared playingDuration and is set
            // only when positive, so a zero or negative duration keeps the previous maximum.
            if (this.itemPosition == AppVnApplication.playingPosition) {
                ringtone.sortOrder = AppVnApplication.playingDuration;
                if (ringtone.sortOrder > 0) {
                    holder.progressView.setMaxValue(ringtone.sortOrder);
                }
                // playDone is consumed once: it marks this item finished and is cleared, so only
                // the next bind sees it.
                if (AppVnApplication.playDone) {
                    ringtone.playing = true;
                    AppVnApplication.playDone = false;
                } else if (AppVnApplication.playingProgress != -1) {
                    if (holder.progressView.isSpinning()) {
                        Log.d(TAG, "stop spin 1");
                        holder.progressView.stopSpinning();
                    }
                    holder.progressView.setValueAnimated(AppVnApplication.playingProgress, 900);
                    // remaining time in seconds
                    holder.progressView.setText("" + (ringtone.sortOrder - AppVnApplication.playingProgress) / 1000);
                } else {
                    // With no progress yet (-1), the circle spins as an indeterminate indicator
                    // while playback starts.
                    if (!holder.progressView.isSpinning()) {
                        holder.progressView.spin();
                    }
                }

                // A finished item shows the play button again and hides the circle; clearing the
                // flag makes this swap happen only once per completion.
                if (ringtone.playing) {
                    Log.d(TAG, "stop spin 2");
                    holder.progressView.stopSpinning();
                    holder.progressView.setText("");
                    ringtone.playing = false;
                    holder.playBackImage.setVisibility(View.VISIBLE);
                    holder.progressView.setVisibility(View.INVISIBLE);
                } else {
                    holder.playBackImage.setVisibility(View.INVISIBLE);
                    holder.progressView.setVisibility(View.VISIBLE);
                }

            } else {
                // Not the playing row: the text is cleared. An opened row shows its back face with
                // the play button; any other row shows its front face.
                holder.progressView.setText("");
                if (this.itemPosition == AppVnApplication.openedPosition) {
                    holder.frontLayout.setVisibility(View.INVISIBLE);
                    holder.backLayout.setVisibility(View.VISIBLE);
                    if (this.itemPosition == AppVnApplication.playingPosition) {
                        holder.playBackImage.setVisibility(View.INVISIBLE);
                        holder.progressView.setVisibility(View.VISIBLE);
                        if (!holder.progressView.isSpinning()) {
                            holder.progressView.spin();
                        }
                    } else {
                        holder.playBackImage.setVisibility(View.VISIBLE);
                        holder.progressView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.frontLayout.setVisibility(View.VISIBLE);
                    holder.backLayout.setVisibility(View.INVISIBLE);
                }
            }
            // Handlers are reattached on every bind, because a recycled row may still carry
            // listeners from the item it showed before.
            holder.downloadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadOrSetRingtone();
                }
            });
            // The like icon is updated only when a login token exists; otherwise it keeps whatever
            // the layout or a previous binding set. Favourites are matched by getDownloadUrl()
            // under the "ringtones" key.
            if (AppVnApplication.hasLoggedInToken()) {
                if (FavoriteUtil.containsFavorite("ringtones", "" + ringtone.getDownloadUrl())) {
                    holder.likeImage.setImageResource(R.drawable.ic_favorited_ring);
                } else {
                    holder.likeImage.setImageResource(R.drawable.ic_favorite_ring);
                }
            }
            holder.likeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likeRingtone();
                }
            });
            holder.shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareRingtone();
                }
            });
            // Front play button: marks this item as both playing and opened, reports the previous
            // lastPlayPosition to the controller, starts playback through onSuccess with the
            // license URL, then shows the progress circle and requests a redraw.
            holder.playFrontImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("", "ivPlayFront was clicked");
                    ringtone.id = 0;
                    ringtone.defaultRingtone = true;
                    AppVnApplication.playingPosition = itemPosition;
                    AppVnApplication.openedPosition = itemPosition;
                    // onProgress runs before the positions are used elsewhere, so the controller
                    // learns which row was last played before the new one starts.
                    playbackController.onProgress(itemPosition, AppVnApplication.lastPlayPosition);
                    onPlayItemChanged(itemPosition);
                    // The progress maximum is the duration parsed from the same string the time
                    // label shows.
                    int duration = AppUtils.parseDuration(ringtone.getImageUrl());
                    holder.progressView.setMaxValue(duration);
                    // While this item plays, tapping the circle calls onFailure with the license
                    // URL. This replaces the onStatus listener set at bind until the next
                    // createView reattaches it.
                    holder.progressView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (playbackController != null) {
                                playbackController.onFailure(itemPosition, ringtone.getLicense());
                            }
                        }
                    });
                    logPlayEvent();
                    // The controller receives the item position, the previous play position and
                    // getLicense(), the URL that downloadOrSetRingtone also downloads.
                    playbackController.onSuccess(itemPosition, AppVnApplication.lastPlayPosition, ringtone.getLicense());
                    sendListenEvent(ringtone);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.playBackImage.setVisibility(View.INVISIBLE);
                    if (dataChangeListener != null) {
                        dataChangeListener.onClicked();
                    }
                }
            });
            // Back-face play button: shows the spinning circle at once and marks this item as
            // playing, then sends its position and license URL to the controller through
            // onFailure, without onSuccess.
            holder.playBackImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("", "ivPlayBack was clicked");
                    holder.playBackImage.setVisibility(View.INVISIBLE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    // The id is reset only for a non-negative position, so progress starts at zero
                    // for real list rows.
                    if (itemPosition  >= 0) {
                        ringtone.id = 0;
                        ringtone.defaultRingtone = true;
                    }
                    holder.progressView.setText("");
                    AppVnApplication.playingPosition = itemPosition;
                    playbackController.onFailure(itemPosition, ringtone.getLicense());
                    onPlayItemChanged(itemPosition);
                    int duration = AppUtils.parseDuration(ringtone.getImageUrl());
                    holder.progressView.setMaxValue(duration);
                    holder.progressView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (playbackController != null) {
                                playbackController.onFailure(itemPosition, ringtone.getLicense());
                            }
                        }
                    });
                    // The circle spins until a progress value arrives and a later bind replaces
                    // the spin with an animated value.
                    holder.progressView.spin();
                    logPlayEvent();
                    sendListenEvent(ringtone);
                    if (dataChangeListener != null) {
                        dataChangeListener.onClicked();
                    }
                }
            });
            // Tapping the front face opens the row: it records openedPosition, shows the back face
            // with the play button, clears any spin, text and value, and tells the controller
            // through onProgress, passing lastPlayPosition.
            holder.frontLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("RingNormalItemAdapter", "Click view Front,itemPosition:" + itemPosition + ",lastPlayPos:"+ AppVnApplication.lastPlayPosition);
                    AppVnApplication.openedPosition = itemPosition;
                    ringtone.defaultRingtone = false;
                    v.setVisibility(View.INVISIBLE);
                    holder.backLayout.setVisibility(View.VISIBLE);
                    holder.progressView.setVisibility(View.INVISIBLE);
                    int duration = AppUtils.parseDuration(ringtone.getImageUrl());
                    holder.progressView.setMaxValue(duration);
                    if (holder.progressView.isSpinning()) {
                        holder.progressView.stopSpinning();
                    }
                    holder.progressView.setText("");
                    holder.progressView.setValue(0);
                    resetItemView(holder);
                    // onProgress runs after resetItemView, so onPlayItemChanged(-1) has already
                    // fired when the controller is told about the opened row.
                    playbackController.onProgress(itemPosition, AppVnApplication.lastPlayPosition);
                    holder.playBackImage.setVisibility(View.VISIBLE);
                    if (dataChangeListener != null) {
                        dataChangeListener.onClicked();
                    }
                }
            });
            // Tapping the back face closes the row: openedPosition and lastPlayPosition both go to
            // -1, the progress is reset and the controller gets onCount. No redraw is requested
            // here, unlike the front-face handler.
            holder.backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.INVISIBLE);
                    AppVnApplication.openedPosition = -1;
                    holder.frontLayout.setVisibility(View.VISIBLE);
                    holder.frontLayout.setVisibility(View.VISIBLE);
                    AppVnApplication.lastPlayPosition = -1;
                    ringtone.defaultRingtone = false;
                    resetItemView(holder);
                    playbackController.onCount(itemPosition);
                    holder.playBackImage.setVisibility(View.VISIBLE);
                }
            });
            // Default circle tap reports the item's extra value through onStatus; a play tap swaps
            // this for onFailure until the next bind.
            holder.progressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playbackController.onStatus(itemPosition, ringtone.getExtra());
                }
            });
        }
        return convertView;
    }

    /**
     * Opens the system chooser with a plain-text share whose subject comes from resources and
     * whose body is the item's root link.
     */
    private void shareRingtone() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT,
                this.activity.getResources().getString(R.string.share_ring_subject));
        intent.putExtra(Intent.EXTRA_TEXT, ringtone.getRootLink());
        activity.startActivity(Intent.createChooser(intent,
                activity.getString(R.string.share_via)));
    }

    /**
     * Downloads the ringtone when its file is missing from RINGTONE_DIR, or else asks to set the
     * existing file as the ringtone. The file name is the owner name plus buildFileSuffix plus the
     * URL's extension.
     */
    private void downloadOrSetRingtone() {
        final String url = ringtone.getLicense();
        // The license URL must contain both '/' and '.', because lastIndexOf returns -1 otherwise
        // and substring(-1) throws. The segment is only logged.
        String lastSegment = url.substring(url.lastIndexOf("/"));

        Log.i("", "url: " + lastSegment);
        // format keeps the dot. For owner "Rain", artist "Band" and a URL ending "x.mp3", fileName
        // is "Rain_Band.mp3" and filterName is "Rain_Band".
        String format = url.substring(url.lastIndexOf("."));
        RingtoneDownloader task = new RingtoneDownloader(activity, ringtone, itemPosition);
        File root = new File(StorageUtils.RINGTONE_DIR);
        String sufix = buildFileSuffix(ringtone);
        String filterName = ringtone.getOwnerName() + sufix;
        String fileName = ringtone.getOwnerName() + sufix + format;
        // A name that is not a bare file name stops the method before any file access, analytics
        // or download.
        if (!isSingleFileName(fileName)) {
            Log.w(TAG, "invalid ringtone file name: " + fileName);
            return;
        }
        final File target = new File(root, fileName);
        // The file's existence alone chooses between download and set-as-ringtone; a partially
        // written file would count as present.
        if (!target.exists()) {
            if (AppVnApplication.getTracker() != null) {
                AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Ringtone")
                        .setAction("Click Download")
                        .setLabel("Ringtone " + source)
                        .build());
            }
            if (analytics != null) {
                analytics.logEvent("Android-click-dl-ringtone-" + source);
            }
            // The download report is sent, RingtoneDownloader starts on the license URL, and
            // selectionListener is called with the extension-free name. setSelectionListener must
            // have been called first, because there is no null check here.
            if (ringtone != null) {
                sendDownloadEvent(ringtone);
                task.execute(url);
                selectionListener.onPathSelected(filterName);
            }
        } else {
            if (AppVnApplication.getTracker() != null) {
                AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Ringtone")
                        .setAction("Click set ringtone")
                        .setLabel("Ringtone " + source)
                        .build());
            }
            if (analytics != null) {
                analytics.logEvent("Android-set-ringtone-" + source);
            }
            // Only the positive button acts: it sets the existing file's path as the ringtone
            // through AudioUtils. The other buttons close the dialog with no effect.
            ISimpleDialogListener listener = new ISimpleDialogListener() {
                @Override
                public void onPositiveButtonClicked(int i, Object o) {
                    AudioUtils.setAsRingtone(activity, target.getPath());
                }

                @Override
                public void onNegativeButtonClicked(int i, Object o) {
                }

                @Override
                public void onNeutralButtonClicked(int i, Object o) {
                }
            };

            String strConfirm = activity.getString(R.string.ok);
            String strCancel = activity.getString(R.string.exit);
            String strMsg = activity.getString(R.string.download_setting_ringtone_confirm);

            // The absolute path travels with the dialog as its return value, and dialogRequestCode
            // identifies the request.
            ConfirmDialogs.showConfirmWithReturnValue(activity, activity.getSupportFragmentManager(), strMsg, strConfirm, strCancel, dialogRequestCode, target.getAbsolutePath(), listener);
        }
    }

    /**
     * Sends the play event both to the app tracker, when one exists, and to the AppEventsLogger,
     * each tagged with source.
     */
    private void logPlayEvent() {
        if (AppVnApplication.getTracker() != null) {
            AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Ringtone")
                    .setAction("Click Play Ringtone")
                    .setLabel("Ringtone " + source)
                    .build());
        }
        if (analytics != null) {
            analytics.logEvent("Android-click-play-ringtone-" + source);
        }
    }

    /**
     * Stops the circle's animation, zeroes its value and announces through onPlayItemChanged(-1)
     * that no item is current.
     */
    private void resetItemView(ViewHolder holder) {
        holder.progressView.stopAnimation();
        holder.progressView.setValue(0);
        onPlayItemChanged(-1);
    }

    public boolean isItemPlaying(int index) {
        return false;
    }

    /**
     * Empty here. The play handlers call it with itemPosition and resetItemView calls it with -1,
     * so an override in a subclass sees every change of the current item.
     */
    public void onPlayItemChanged(int index) {
    }

    /**
     * Accepts only a bare file name, so the target resolves directly inside RINGTONE_DIR. For
     * example, "Rain_Band.mp3" passes, while "", "..", and "a/b.mp3" fail. The last check also
     * rejects any name that File would reduce to a different final component.
     */
    private static boolean isSingleFileName(String name) {
        return name.length() > 0
                && !name.equals(".")
                && !name.equals("..")
                && name.indexOf('/') < 0
                && name.indexOf(File.separatorChar) < 0
                && new File(name).getName().equals(name);
    }

    /**
     * Builds "_" plus the artist, e.g. "Band" gives "_Band". An empty artist gives "_", which
     * collapses to "", so no trailing underscore appears. A null artist becomes "_null" through
     * string concatenation.
     */
    private String buildFileSuffix(final RingtoneItem ring) {
        String sufix = "_" + ring.getArtist();
        if (sufix.equals("_")) {
            sufix = "";
        }
        return sufix;
    }

    /**
     * Adds the item to the server-side favourites stored in the user's settings, after logging the
     * tap. It works through AppVnApplication.favoriteState, which the settings listeners below
     * keep up to date.
     */
    private void likeRingtone() {
        if (AppVnApplication.getTracker() != null) {
            AppVnApplication.getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Ringtone")
                    .setAction("Click Like Ringtone")
                    .setLabel("Ringtone " + source)
                    .build());
        }
        if (analytics != null) {
            analytics.logEvent("Android-click-like-ringtone-" + source);
        }
        // Without a login token, only a warning toast is shown.
        if (!AppVnApplication.hasLoggedInToken()) {
            AppVnApplication.showToastResource(R.string.must_login, AppVnApplication.ToastType.WARNING);
        } else if (AppVnApplication.favoriteState != AppVnApplication.ExistenceState.EXISTS) {
            AppVnApplication.showToastResource(R.string.user_settings_unavaiable, AppVnApplication.ToastType.WARNING);
            apiClient.getSettingsDetail(settingsLoadListener, settingsLoadErrorListener);

        } else if (!AppVnApplication.getFavoriteId().equals("") && AppVnApplication.favoriteState == AppVnApplication.ExistenceState.EXISTS) {

            // Adds the entry to the cached favourites held in AppVnApplication. The marker
            // "favorite_item_exists" means it is already present, so only an info toast appears
            // and no update is sent.
            String updateJson = FavoriteUtil.addFavorite("ringtones", "" + ringtone.getDownloadUrl(), ringtone.getOwnerName(), ringtone.getLicense());
            Log.e("updateSettings", "updateSettings: " + updateJson);
            if (updateJson.equals("favorite_item_exists")) {
                AppVnApplication.showToast(activity.getString(R.string.favorite_already_in), AppVnApplication.ToastType.INFO);
            } else {
                apiClient.updateSettings("favsettings", updateJson, settingsUpdateListener, settingsUpdateErrorListener, "");
            }
        } else if (AppVnApplication.favoriteState == AppVnApplication.ExistenceState.EXISTS) {
            // Reached when settings exist but getFavoriteId() returns an empty string: the entry
            // is added to a freshly built empty favourites document, which is then uploaded.
            String updateJson = FavoriteUtil.addFavoriteToJson(FavoriteUtil.buildEmptyFavoriteJson(activity), "ringtones", "" + ringtone.getDownloadUrl(), ringtone.getOwnerName(), ringtone.getLicense());
            apiClient.updateSettings("favsettings", updateJson, settingsUpdateListener, settingsUpdateErrorListener, "");
        }
    }

    /**
     * Handles the settings fetch started by likeRingtone. Depending on error_code, it creates
     * missing settings, records a busy server, or loads the favourites and marks them EXISTS.
     * Other codes leave favoriteState unchanged.
     */
    private Response.Listener<JSONObject> settingsLoadListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, String s) {

            if (response != null) {
                try {
                    Log.e(TAG, "xxx-getFavoriteSetingsSuccessListener=" + response.toString());
                    int err = response.getInt("error_code");
                    Log.e("", "error_code:" + err);
                    // Codes 3, 45 and 1 are handled as missing settings: the state drops to
                    // NOT_EXISTS and an empty favourites document is created, and its reply sets
                    // EXISTS on success.
                    if (err == 3 || err == 45 || err == 1) {
                        Log.e("", "error_code:" + err + ",settings not exists");
                        AppVnApplication.favoriteState = AppVnApplication.ExistenceState.NOT_EXISTS;
                        apiClient.createSettings(FavoriteUtil.buildEmptyFavoriteJson(activity), settingsCreateListener, settingsCreateErrorListener);
                    } else if (err == 91) {
                        Log.e("", "error_code:" + err + ",server is busy");
                        AppVnApplication.favoriteState = AppVnApplication.ExistenceState.NOT_RESPONSE;
                    } else if (err == 0) {
                        JSONObject dataObject = response.getJSONObject("data");
                        JSONObject setObject = dataObject.getJSONObject("settings");
                        if (setObject.has(FavoriteUtil.dataKey)) {
                            String creationMarker = setObject.getString(FavoriteUtil.dataKey);
                            if (creationMarker.equals(FavoriteUtil.newMarker)) {
                                AppVnApplication.setFavoriteId(setObject.toString());
                            } else {
                                AppVnApplication.setFavoriteId(FavoriteUtil.buildEmptyFavoriteJson(activity));
                                FavoriteUtil.syncFavorites(setObject);
                            }
                        } else {
                            AppVnApplication.setFavoriteId(FavoriteUtil.buildEmptyFavoriteJson(activity));
                            FavoriteUtil.syncFavorites(setObject);
                        }
                        // EXISTS is set only after the settings were parsed without a
                        // JSONException; a parse failure ends in NOT_RESPONSE instead.
                        AppVnApplication.favoriteState = AppVnApplication.ExistenceState.EXISTS;
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    AppVnApplication.favoriteState = AppVnApplication.ExistenceState.NOT_RESPONSE;
                }

            } else {
                // A null body is treated like an unresponsive server.
                Log.e("", "getFavoriteSetingsSuccessListener is NULL");
                AppVnApplication.favoriteState = AppVnApplication.ExistenceState.NOT_RESPONSE;
            }
        }
    };
    /**
     * Passes the error to HttpErrorHandler for unauthorized handling, then only logs the status
     * code or message; favoriteState is not changed.
     */
    private Response.ErrorListener settingsLoadErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error, String url) {
            HttpErrorHandler.handleUnauthorized(error);
            if (error.networkResponse != null) {
                Log.i("getFavoriteSetingsErr", "getFavoriteSetingsErrorListener " + error.networkResponse.statusCode);
            } else {
                String msg = error.getMessage();
                if (msg != null)
                    Log.i("getFavoriteSetingsErr", "getFavoriteSetingsErrorListener - Error status " + msg);
            }
        }
    };
    /**
     * Any failed favourite update shows the same failure toast, whatever the status code.
     */
    private Response.ErrorListener settingsUpdateErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error, String url) {
            AppVnApplication.showToast(activity.getString(R.string.favorite_add_fail), AppVnApplication.ToastType.INFO);
            if (error.networkResponse != null) {
                Log.i("updateUserSettingsErr", "Error status " + error.networkResponse.statusCode);
            } else {
                String msg = error.getMessage();
                if (msg != null)
                    Log.i("updateUserSettingsErr", "Error status " + msg);
            }
        }
    };

    /**
     * Treats the update as done only when the body has status true. In that case it confirms with
     * a toast and asks for a redraw so the like icon refreshes; a false, missing or unparsable
     * status and a null body all show the failure toast.
     */
    private Response.Listener<JSONObject> settingsUpdateListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, String s) {
            if (response != null) {
                try {
                    boolean status = response.getBoolean("status");
                    if (status) {
                        AppVnApplication.showToast(activity.getString(R.string.favorite_added), AppVnApplication.ToastType.INFO);
                        if (dataChangeListener != null) {
                            dataChangeListener.onClicked();
                        }
                    } else {
                        AppVnApplication.showToast(activity.getString(R.string.favorite_add_fail), AppVnApplication.ToastType.INFO);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    AppVnApplication.showToast(activity.getString(R.string.favorite_add_fail), AppVnApplication.ToastType.INFO);
                }
            } else {
                AppVnApplication.showToast(activity.getString(R.string.favorite_add_fail), AppVnApplication.ToastType.INFO);
                Log.i("updateUserSettingsOk", "get response failed - json null");
            }
        }
    };

    /**
     * Creation failures are only logged, so favoriteState stays NOT_EXISTS and the next like tap
     * fetches the settings again.
     */
    private Response.ErrorListener settingsCreateErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error, String url) {
            if (error.networkResponse != null) {
                Log.i("createFavoriteSetingsOk", "createFavoriteSetingsErrorListener " + error.networkResponse.statusCode);
            } else {
                String msg = error.getMessage();
                if (msg != null)
                    Log.i("createFavoriteSetingsOk", "createFavoriteSetingsErrorListener - Error status " + msg);
            }

        }
    };
    /**
     * Only error_code 0 moves favoriteState to EXISTS. Codes 3 and 91 are just logged, and a null
     * body sets NOT_RESPONSE.
     */
    private Response.Listener<JSONObject> settingsCreateListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, String s) {

            if (response != null) {
                Log.e("", "createFavoriteSetingsSuccessListener " + response.toString());
                try {
                    int err = response.getInt("error_code");
                    Log.e("", "error_code:" + err);
                    if (err == 3) {
                        Log.e("", "error_code:" + err + ",settings not exists");
                    } else if (err == 91) {
                        Log.e("", "error_code:" + err + ",server is busy");
                    } else if (err == 0) {
                        AppVnApplication.favoriteState = AppVnApplication.ExistenceState.EXISTS;
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            } else {
                Log.e("", "getFavoriteSetingsSuccessListener is NULL");
                AppVnApplication.favoriteState = AppVnApplication.ExistenceState.NOT_RESPONSE;
            }
        }
    };

    /**
     * Reports a download to the server. It fills song_id, song_name, type_id and singer_id from
     * getDownloadUrl, getOwnerName, getDuration and getFileSize, with the quotes written
     * backslash-escaped inside the string.
     */
    private void sendDownloadEvent(final RingtoneItem ringtone) {
        final String payload = "{ \\\"song_id\\\": \\\"" + ringtone.getDownloadUrl() + "\\\", \\\"song_name\\\": \\\"" + ringtone.getOwnerName() + "\\\", \\\"type_id\\\": \\\"" + ringtone.getDuration() + "\\\", \\\"singer_id\\\": \\\"" + ringtone.getFileSize() + "\\\"}";
        apiClient.downloadRingtone(payload, downloadClickListener, downloadClickErrorListener);

    }

    /**
     * Nothing changes in response to this reply; a missing or non-boolean status field only prints
     * a stack trace.
     */
    private Response.Listener<JSONObject> downloadClickListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, String tag) {
            Log.e("sendDownloadClick", " sendDownloadClickSuccessListener: " + response);
            if (response != null) {
                try {
                    response.getBoolean("status");
                } catch (JSONException ex) {
                    ex.printStackTrace();

                }
            } else {
                Log.i("sendDownloadClickOk", "get response failed - json null");
            }
        }
    };

    /**
     * Failures of the download report are only logged, with the status code when a network
     * response exists.
     */
    private Response.ErrorListener downloadClickErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error, String tag) {
            Log.i("sendDownloadClickErr", "xxxxxxxxxxxxx-Error");
            if (error.networkResponse != null) {
                Log.i("sendDownloadClickErr", "xxxxxxxxxxxxx-Error status " + error.networkResponse.statusCode);
            } else {
                String msg = error.getMessage();
                if (msg != null)
                    Log.i("sendDownloadClickErr", "xxxxxxxxxxxxx-Error status " + msg);
            }
        }
    };

    /**
     * Reports a listen, using the same field mapping and payload shape as sendDownloadEvent but
     * the listenRingtone endpoint.
     */
    private void sendListenEvent(final RingtoneItem ringtone) {
        Log.e("sendListenClick", " sendListenClick");
        final String payload = "{ \\\"song_id\\\": \\\"" + ringtone.getDownloadUrl() + "\\\", \\\"song_name\\\": \\\"" + ringtone.getOwnerName() + "\\\", \\\"type_id\\\": \\\"" + ringtone.getDuration() + "\\\", \\\"singer_id\\\": \\\"" + ringtone.getFileSize() + "\\\"}";
        apiClient.listenRingtone(payload, listenClickListener, listenClickErrorListener);
    }

    /**
     * As with the download report, the reply only gets logged; a bad status field prints a stack
     * trace.
     */
    private Response.Listener<JSONObject> listenClickListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, String tag) {
            Log.i("sendListenClickOk", "sendListenClickSuccessListener: " + response);
            if (response != null) {
                try {
                    response.getBoolean("status");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            } else {
                Log.i("sendDownloadClickOk", "get response failed - json null");
            }
        }
    };

    /**
     * Failures of the listen report are only logged, with the status code when a network response
     * exists.
     */
    private Response.ErrorListener listenClickErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error, String tag) {
            Log.i("sendListenClickErr", "sendListenClickErrorListener-Error");
            if (error.networkResponse != null) {
                Log.i("sendListenClickErr", "Error status " + error.networkResponse.statusCode);
            } else {
                String msg = error.getMessage();
                if (msg != null)
                    Log.i("sendListenClickErr", "Error status " + msg);
            }
        }
    };


    /**
     * Stores the filter pair and asks for a redraw through dataChangeListener when one is set.
     */
    public void setFilter(String filterKey, String filterValue) {
        this.filterKey = filterKey;
        this.filterValue = filterValue;
        if (dataChangeListener != null) {
            dataChangeListener.onClicked();
        }
    }

    /**
     * Must be called before a download tap, because downloadOrSetRingtone calls the listener
     * without a null check.
     */
    public void setSelectionListener(OnPathSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Receives the extra-free file name ("Rain_Band" in the example above) when a download starts.
     */
    public interface OnPathSelectedListener {
        void onPathSelected(String name);
    }


}
