/*
 * Mutable holder for one video's title, URL, author, description, id, duration and playing state,
 * read and written through accessors, plus two public flags read and written directly.
 */
package app.hunter.com.films.watchvideo.model;

public class VideoInfo {

    private String title;

    private String url;

    private String author;

    private String description;

    private String videoId;
    /**
     * Defaults to zero until set; no unit is applied here.
     */
    private int duration;
    private boolean playing;
    /**
     * Both flags start false and have no accessors, so callers change them directly.
     */
    public boolean autoPlay = false;
    public boolean showControls = false;

    public VideoInfo() {

    }

    /**
     * Sets only title and url; the other strings stay null, duration zero and playing false.
     */
    public VideoInfo(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
