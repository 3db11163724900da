/*
 * Holds one wallpaper's display data: title, author, thumbnail and full image URLs, category name,
 * download count, rating, description, license and height. It also holds banner fields. The
 * display fields have getters and setters and can be filled through the long constructor; the
 * banner fields can only be read.
 */
package app.hunter.com.wallpapers.model;

public class WallpaperInfo {
	private String title;
	private String author;
	private String thumbUrl;
	private String imageUrl;
	private String category;
	private int downloads;
	private int rating;
	private String description;
	private String license;
	private int height;
	/** Banner fields: analytics label, click type ("app" or "url"), click data, target link and
	 * whether a click also installs the app (1). */
	private String label;
	/**
	 * No constructor or setter assigns the banner fields, so within this class they stay null or
	 * 0.
	 */
	private String type;
	private String data;
	private String link;
	private int installAll;

	/**
	 * Leaves every field null or 0.
	 */
	public WallpaperInfo() {
		
	}
	
	/**
	 * rating is the last argument even though it is declared before description. Swapping height
	 * and rating still compiles because both are int, so argument order at call sites matters.
	 */
	public WallpaperInfo(String title, String author, String thumbUrl, String imageUrl, String category,
			int downloads, String description, String license, int height, int rating) {
		this.title = title;
		this.author = author;
		this.thumbUrl = thumbUrl;
		this.imageUrl = imageUrl;
		this.category = category;
		this.downloads = downloads;
		this.description = description;
		this.license = license;
		this.height = height;
		this.rating = rating;

	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public int getDownloads() {
		return downloads;
	}
	public void setDownloads(int downloads) {
		this.downloads = downloads;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setLicense(String license) {
		this.license = license;
	}

	public String getLicense() {
		return license;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getLabel() {
		return label;
	}

	public String getType() {
		return type;
	}

	public String getData() {
		return data;
	}

	public String getLink() {
		return link;
	}

	public int getInstallAll() {
		return installAll;
	}
}
