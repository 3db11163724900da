/*
 * Plays one video full screen with the platform VideoView and MediaController. onCreate sets the
 * window flags and builds the layout in code. It then picks a local file or a server link from
 * movie_path and starts at the saved position. onPause, onSaveInstanceState and onResume carry
 * that position across pauses and recreation, and onDestroy stops playback.
 */
package app.hunter.com.films.watchvideo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import app.hunter.com.network.RequestManager;

/**
 * Full-screen player of one film: streams the link from the detail (extras movie_path, title,
 * chapter) or plays a downloaded file (movie_path, movie_title, movie_episode), and keeps its place
 * when paused.
 */
public class VideoActivity extends Activity {

	private VideoView videoView;
	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView below, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		String path = getIntent().getStringExtra("movie_path");
		// With nothing to play the activity closes before any view exists, so videoView stays null
		// and the later callbacks skip it.
		if (TextUtils.isEmpty(path)) {
			finish();
			return;
		}
		String title = getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : getIntent().getStringExtra("movie_title");
		String episode = getIntent().hasExtra("chapter") ? getIntent().getStringExtra("chapter") : getIntent().getStringExtra("movie_episode");
		// Example: title "Movie" with chapter "Ep 2" gives "Movie - Ep 2"; with an empty episode
		// the title is shown alone.
		setTitle(TextUtils.isEmpty(episode) ? title : title + " - " + episode);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(0xFF000000);
		videoView = new VideoView(this);
		root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
		setContentView(root);

		MediaController controller = new MediaController(this);
		controller.setAnchorView(videoView);
		videoView.setMediaController(controller);
		// A path starting with "/" is played as a downloaded file; anything else is treated as a
		// server path and passed through RequestManager.serverUrl.
		videoView.setVideoURI(path.startsWith("/") ? Uri.fromFile(new java.io.File(path)) : Uri.parse(RequestManager.serverUrl(path)));
		if (savedInstanceState != null) {
			position = savedInstanceState.getInt("position", 0);
		}
		videoView.seekTo(position);
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (videoView != null) {
			position = videoView.getCurrentPosition();
			videoView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A position of 0 means playback never moved or onCreate has just started it, so nothing
		// is restarted.
		if (videoView != null && position > 0) {
			videoView.seekTo(position);
			videoView.start();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("position", position);
	}

	@Override
	protected void onDestroy() {
		if (videoView != null) {
			videoView.stopPlayback();
		}
		super.onDestroy();
	}
}
