package app.hunter.com.films.watchvideo.model;

/**
 * Progress listener of the video/ringtone player. No callback is used yet.
 */
public interface ProgressListener {
}
