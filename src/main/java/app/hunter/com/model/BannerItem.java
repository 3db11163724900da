/*
 * Mutable holder with getters and setters for every private field and a public nativeAdKey. It has
 * two constructors: an empty one for setter-based filling and one that takes the main fields.
 */
package app.hunter.com.model;

import java.io.Serializable;

/**
 * A banner of the home/news-feed pagers and the ad banner of a content detail. Cached and held by
 * ContentItemInfo, so Serializable.
 */
public class BannerItem implements Serializable {
	/**
	 * Fixed so cached banners still deserialise after the class is rebuilt with compatible fields;
	 * changing it makes saved copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/** Key into AppVnApplication.extraData when the banner shows a native ad. */
	public String nativeAdKey;
	private String slug;
	private String name;
	private String url;
	private String images;
	private String section;
	/**
	 * An int, 0 when not given.
	 */
	private int autoInstall;
	private int position;
	private String type;
	private String author;
	private String version;

	/**
	 * Leaves every field null or 0 for a parser to set one by one.
	 */
	public BannerItem() {
	}

	/**
	 * Argument order differs from field order (images comes before url, position before name), so
	 * check positions when calling. author, version and nativeAdKey are not set here.
	 */
	public BannerItem(String slug, String images, String url, int position, String name, int autoInstall, String type, String section) {
		this.slug = slug;
		this.images = images;
		this.url = url;
		this.position = position;
		this.name = name;
		this.autoInstall = autoInstall;
		this.type = type;
		this.section = section;
	}

	public String getSlug() {
		return slug;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public int getAutoInstall() {
		return autoInstall;
	}

	public void setAutoInstall(int autoInstall) {
		this.autoInstall = autoInstall;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
