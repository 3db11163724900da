/*
 * Mutable holder with a getter and setter for each of six fields, filled field by field; strings
 * start null and versionNumber starts at 0.
 */
package app.hunter.com.model;

/**
 * A downloaded content file as stored in the app database.
 */
public class ContentItem {
	private String slug;
	private String type;
	private String version;
	private String fileName;
	/**
	 * path and fileName are stored separately; nothing joins them here.
	 */
	private String path;
	/**
	 * An int kept next to the version text; nothing here keeps the two consistent.
	 */
	private int versionNumber;

	public String getSlug() {
		return slug;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}
}
