/*
 * Serializable record of one downloadable item: id, title, icon and download URLs, version name
 * and code, size, author, description and update time. All are plain fields with getters and
 * setters.
 */
package app.hunter.com.wallpapers.model;

import java.io.Serializable;

public class DownloadItem implements Serializable {
	/**
	 * A fixed serialVersionUID lets earlier serialized instances still deserialize after
	 * compatible field changes. Changing the number makes that old data unreadable as this class.
	 */
	private static final long serialVersionUID = 9176074717149925087L;
	private int id;
	private String title;
	private String iconUrl;
	private String version;
	/**
	 * Size is kept as text, not as a number of bytes.
	 */
	private String size;
	private String downloadUrl;
	private int versionCode;
	private String author;
	private String description;
	private String updatedAt;

	/**
	 * Leaves every field null or 0, to be filled through the setters.
	 */
	public DownloadItem() {
		
	}
	
	/**
	 * Arguments must come in this order: versionCode follows downloadUrl instead of sitting beside
	 * version. Two adjacent String arguments swapped by mistake still compile.
	 */
	public DownloadItem(int id, String title, String iconUrl, String version, String size, String downloadUrl,
			int versionCode, String author, String description, String updatedAt) {
		this.id = id;
		this.title = title;
		this.iconUrl = iconUrl;
		this.version = version;
		this.size = size;
		this.downloadUrl = downloadUrl;
		this.versionCode = versionCode;
		this.author = author;
		this.description = description;
		this.updatedAt = updatedAt;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

}
