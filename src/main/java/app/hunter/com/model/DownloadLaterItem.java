/*
 * Mutable bean with a plain getter and setter per field and no checks, so any String may be null
 * and the ints 0 until set.
 */
package app.hunter.com.model;

/**
 * An app saved for a later download (app database).
 */
public class DownloadLaterItem {
	/**
	 * Nothing here ties slug to packageName; each is set on its own.
	 */
	private String slug;
	private String appName;
	private String author;
	private String imageUrl;
	/**
	 * price1 and price2 are separate ints with no rule linking them; both start at 0.
	 */
	private int price1;
	private int price2;
	private String packageName;
	private String type;
	/**
	 * Defaults to false; the accessor pair isInstalled/setInstalled follows the JavaBeans naming
	 * for boolean properties.
	 */
	private boolean installed;

	public String getSlug() {
		return slug;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getPrice1() {
		return price1;
	}

	public void setPrice1(int price1) {
		this.price1 = price1;
	}

	public int getPrice2() {
		return price2;
	}

	public void setPrice2(int price2) {
		this.price2 = price2;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}
}
