/*
 * Plays ringtone audio from a URL through one MediaPlayer held in a static field and shared
 * through the singleton from getInstance. play resets the player, sets the stream and the data
 * source RequestManager.serverUrl(url), installs listeners and prepares asynchronously. Once
 * prepared, it notifies the PlaybackListener, starts playback, begins a once-per-second progress
 * poll on a Handler and refreshes the screen named by sourceTag. On completion it clears the
 * application's playing indexes and stops the poll. playInBackground runs play on an AsyncTask
 * worker.
 */
package app.hunter.com.ringtones;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import app.hunter.com.AppVnApplication;
import app.hunter.com.RingtoneInCatActivity;
import app.hunter.com.RingtoneSearchResultActivity;
import app.hunter.com.films.watchvideo.model.ProgressListener;
import app.hunter.com.network.RequestManager;
import app.hunter.com.ringtones.category.TopHotFragment;
import app.hunter.com.ringtones.category.TopRingtoneFragment;
import app.hunter.com.ringtones.category.TopRingtoneFragment2;

// basic music player
public class RingtonePlayer {
	public static int state = 0;
	
	private static final String TAG = "APMedia";
	private static MediaPlayer mediaPlayer;
	public interface PlaybackListener {
		void onStartPlaying();
		void onStop();
		void onProgress(int progress, int duration);
		void onPlayDone();
		void onStartError();
	}
	private PlaybackListener callback;
	private ProgressListener progressListener;
	/**
	 * Created on the first getInstance call; later calls ignore their context argument.
	 */
	private static RingtonePlayer instance;
	private static Context appContext;
	
	private String sourceTag = "";
	
	public void setSource(String sourceTag) {
		this.sourceTag = sourceTag;
	}
	
	public static RingtonePlayer getInstance(Context context) {
		if (instance == null) {
			instance = new RingtonePlayer(context);
		}
		return instance;
	}
	
	public void setPlayerCallback(PlaybackListener callback) {
		Log.i(TAG, "setRingtonePlayerCallback");
		this.callback = callback;
	}
	
	/**
	 * Each construction replaces the static appContext and mediaPlayer, so creating another
	 * instance directly also swaps the player used by the getInstance singleton.
	 */
	public RingtonePlayer(Context context) {
		appContext = context;
		mediaPlayer = new MediaPlayer();
		// A partial wake lock keeps the CPU running while audio plays with the screen off; it
		// needs the WAKE_LOCK permission.
		mediaPlayer.setWakeMode(appContext.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
	}
	
	/**
	 * Bound to the looper of the thread that constructs the player, so the progress runnable runs
	 * on that thread.
	 */
	private Handler handler = new Handler();
	private Runnable progressRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				if (callback != null) {
					callback.onProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
				}
			}
			// Reposts itself every 1000 ms whether or not audio is playing; only removeCallbacks
			// in play or onCompletion ends the loop.
			handler.postDelayed(this, 1000);
		}
	};

	public void playInBackground(String url) {
		// play() runs on a worker thread here, so onStartError is called from that thread.
		new PlayTask().execute(new String[]{url});
	}
	
	/**
	 * Raw AsyncTask: the String[] from playInBackground arrives as the Object[] params array
	 * itself, so the cast back in doInBackground holds.
	 */
	private class PlayTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			return playSource((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onPlayFinished((Void)result);
		}
		
		/**
		 * Exceptions from play are printed and swallowed, and the result is always null.
		 */
		protected Void playSource(String... uri) {
			try {
				play(uri[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPlayFinished(Void result) {

		}
	}

	/**
	 * reset returns the player to its idle state, which is the state setDataSource requires.
	 */
	public static void stopPlaying() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.reset();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void play(String url) {
		try {
			// stop previous song
			stopPlaying();
			// Stops the previous track's progress loop before the next track is prepared.
			handler.removeCallbacks(progressRunnable);
			
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(RequestManager.serverUrl(url));
			mediaPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener() {

				@Override
				public void onSeekComplete(MediaPlayer mediaPlayer) {
					Log.i(TAG, "onSeekComplete");
				}
			});
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.i(TAG, "onComplete");
					AppVnApplication.playingIndex = -1;
					AppVnApplication.playingListIndex = -1;
					handler.removeCallbacks(progressRunnable);
					if (callback != null) {
						callback.onPlayDone();
					}
				}
			});
			mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					if (callback != null) {
						callback.onStartPlaying();
					}
					Log.d(TAG, "play-duration: " + mediaPlayer.getDuration());
					mp.start();
					// The first progress check is posted right away, and later checks follow every
					// 1000 ms.
					handler.post(progressRunnable);
					Log.d(TAG, "play-getCurrentPosition: " + mediaPlayer.getCurrentPosition());
					// let the screen that started playback refresh its playing item
					if(sourceTag.equals(TopRingtoneFragment.tagName)) {
						TopRingtoneFragment.refreshPlayingState();
					} else if(sourceTag.equals(TopHotFragment.tabTag)) {
						TopHotFragment.refreshPlayingItem();
					} else if(sourceTag.equals(TopRingtoneFragment2.SOURCE_TAG)) {
						TopRingtoneFragment2.refreshCurrentItem();
					} else if(sourceTag.equals(RingtoneSearchResultActivity.screenTag)) {
						RingtoneSearchResultActivity.refreshPlayingItem();
					} else if(sourceTag.equals(RingtoneInCatActivity.screenTag)) {
						RingtoneInCatActivity.refreshPlayingItem();
					}
				}
			});
			// Returns without waiting for the stream to load; onPrepared starts playback later.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// Only failures before prepareAsync returns reach onStartError here.
			e.printStackTrace();
			if (callback != null) {
				callback.onStartError();
			}
		}
	}
}
