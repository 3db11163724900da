/*
 * Serializable bean for one playlist video, so it can travel as one Bundle or Intent value. Fields
 * are filled through setters after construction.
 */
package app.hunter.com.model;

import java.io.Serializable;

/**
 * A video of a YouTube playlist. Passed in a Bundle and an Intent.
 */
public class YoutubePlaylistItem implements Serializable {
	/**
	 * Fixed version id, kept in step with incompatible field changes so old serialized data is
	 * rejected.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String description;
	private String thumbUrl;
	/**
	 * Kept as the string it was given; nothing here parses it as a date.
	 */
	private String publishedAt;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getPublishedAt() {
		return publishedAt;
	}

	public void setPublishedAt(String publishedAt) {
		this.publishedAt = publishedAt;
	}
}
