/*
 * Shows one playlist video in an embedded YouTube player next to its title and linkified
 * description, and reports screen views to analytics. onCreate reads the item from the intent,
 * binds the views and starts player initialization. The player arrives later in
 * onInitializationSuccess, which cues the video and registers this activity for fullscreen
 * changes. Because the player is told the app handles its own fullscreen layout, onFullscreen and
 * onConfigurationChanged both lead into updateLayout. That method sizes the player and the other
 * views from the fullscreen flag and the current orientation, while the checkbox handler toggles
 * whether turning to landscape forces fullscreen.
 */
package app.hunter.com;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.hunter.com.model.YoutubePlaylistItem;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * The player activity shows a video player, and some information about the
 * video.
 */
public class YoutubeVideoDetails extends YouTubeFailureRecoveryActivity
        implements CompoundButton.OnCheckedChangeListener, YouTubePlayer.OnFullscreenListener {

    private static final String TAG = "YoutubeVideoDetails";
    private LinearLayout rootLayout;
    private View otherViews;
    /**
     * Last state reported by onFullscreen. It starts false, so the first updateLayout in onCreate
     * builds the non-fullscreen layout.
     */
    private boolean fullscreen;
    private Typeface regularTypeface;
    private Typeface mediumTypeface;
    private Typeface lightTypeface;

    /**
     * The orientation requested when the checkbox is on: sensor portrait from Gingerbread on and
     * plain portrait on older releases, which lack the sensor variant.
     */
    private static final int portraitOrientation =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ?
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

    private YouTubePlayerView playerView;
    /**
     * Null until onInitializationSuccess delivers the player, some time after initialize is
     * called.
     */
    private YouTubePlayer player;
    private TextView titleView;
    private TextView descriptionView;
    private YoutubePlaylistItem item;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_youtube_video_details);

        // The screen view is sent only when a tracker exists; getTracker is called again for each
        // use.
        if (AppVnApplication.getTracker() != null) {
            AppVnApplication.getTracker().setScreenName("Youtube Video Details Screen");
            AppVnApplication.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        }

        // The item must be present as a serializable extra under "item", because its id, title and
        // description are read below and in onInitializationSuccess.
        item = (YoutubePlaylistItem) getIntent().getSerializableExtra("item");

        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        rootLayout = (LinearLayout) findViewById(R.id.layout);
        playerView = (YouTubePlayerView) findViewById(R.id.details_player);
        otherViews = findViewById(R.id.details_other_views);
        titleView = (TextView) findViewById(R.id.details_title);
        descriptionView = (TextView) findViewById(R.id.details_description);

        // This activity is the initialization listener, so onInitializationSuccess runs later and
        // sets player.
        playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
        titleView.setText(item.getTitle());
        descriptionView.setText(item.getDescription());
        Linkify.addLinks(descriptionView, Linkify.ALL);

        titleView.setTypeface(regularTypeface);
        descriptionView.setTypeface(lightTypeface);

        updateLayout();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        YoutubeVideoDetails.this.player = player;
        // With the custom-layout flag the player leaves layout changes on fullscreen to this
        // activity, which makes them in onFullscreen through updateLayout.
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        player.setOnFullscreenListener(this);

        // A restored player keeps its video state, so the video is cued only on a fresh start;
        // cueVideo loads the video without starting playback.
        if (!wasRestored) {
            player.cueVideo(item.getId());
        }
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return playerView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the always-fullscreen-in-landscape bit is set or cleared, so other flags are kept;
        // for example, the custom-layout flag added in onInitializationSuccess stays set.
        int currentFlags = player.getFullscreenControlFlags();
        int updatedFlags;

        // Update flags according to the selection and update the player.
        if (isChecked) {
            // With the box on, the activity is held in portrait and the player goes fullscreen
            // when the device turns to landscape. With it off, orientation follows the sensor
            // freely.
            setRequestedOrientation(portraitOrientation);
            updatedFlags = currentFlags | YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            updatedFlags = currentFlags & ~YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;
        }
        player.setFullscreenControlFlags(updatedFlags);
    }

    /**
     * Outside fullscreen, landscape puts the views in a horizontal row and gives the player zero
     * width with weight 1, so its width comes from the weights. Portrait stacks full-width views
     * vertically, with the player wrapping its content and the other views at zero height.
     */
    private void updateLayout() {
        LinearLayout.LayoutParams playerParams =
                (LinearLayout.LayoutParams) playerView.getLayoutParams();

        if (fullscreen) {
            playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // In fullscreen the player fills the root and the other views are removed from layout.
            otherViews.setVisibility(View.GONE);
        } else {
            otherViews.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams otherViewsParams = otherViews.getLayoutParams();

            if (getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE) {
                otherViewsParams.width = 0;
                playerParams.width = 0;
                playerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                otherViewsParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                playerParams.weight = 1;
                rootLayout.setOrientation(LinearLayout.HORIZONTAL);
            } else {
                otherViewsParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                playerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                playerParams.weight = 0;
                otherViewsParams.height = 0;
                rootLayout.setOrientation(LinearLayout.VERTICAL);
            }
        }
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        // The flag is stored before the relayout because updateLayout reads it.
        fullscreen = isFullscreen;
        updateLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Relayout here covers a rotation that does not recreate the activity, switching between
        // the horizontal and vertical arrangement.
        updateLayout();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with reportActivityStart in onStart, so analytics sees the span during which the
        // activity is visible.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
}
