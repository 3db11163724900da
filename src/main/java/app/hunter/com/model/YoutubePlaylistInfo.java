/*
 * Serializable bean for one playlist, so a whole instance can travel as a single Bundle value.
 * Fields are filled through setters after the no-argument construction.
 */
package app.hunter.com.model;

import java.io.Serializable;

/**
 * A YouTube playlist of the channel; size is its video count. Passed in a Bundle.
 */
public class YoutubePlaylistInfo implements Serializable {
	/**
	 * Fixed version id: a serialized instance reads back only while the fields stay compatible, so
	 * it must change when they change incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String description;
	private int size;
	private String thumnail;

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

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getThumnail() {
		return thumnail;
	}

	public void setThumnail(String thumnail) {
		this.thumnail = thumnail;
	}
}
