// Stand-in for the in-house ad SDK's video-ad screen (not in the tree): there is never a video to play
// (the stand-in AdRequest loads none), so it closes at once; player stays null.
package com.ralbetec.ads.view;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;

public class VideoActivity extends Activity {

    public static MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
