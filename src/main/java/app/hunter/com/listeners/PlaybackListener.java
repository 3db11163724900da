package app.hunter.com.listeners;

/**
 * Callback for playback progress updates.
 */
public interface PlaybackListener {

    /**
     * Called when playback state changes.
     */
    void onPlaybackChanged(long position, boolean playing, boolean stopped, String mediaId);
}
