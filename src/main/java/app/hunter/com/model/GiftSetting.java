/*
 * Mutable bean with one plain getter and setter per field and no checks; a fresh instance has null
 * Strings and received, days and timeToReceive all 0.
 */
package app.hunter.com.model;

/**
 * A gift box of an app and when it can be received (app database).
 */
public class GiftSetting {
	private String slug;
	private String name;
	private String appName;
	private String picture;
	/**
	 * An int rather than a boolean, so nothing here limits it to 0 or 1.
	 */
	private int received;
	private int days;
	/**
	 * A long, unlike days, so it can hold values beyond Integer.MAX_VALUE.
	 */
	private long timeToReceive;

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

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public int getReceived() {
		return received;
	}

	public void setReceived(int received) {
		this.received = received;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public long getTimeToReceive() {
		return timeToReceive;
	}

	public void setTimeToReceive(long timeToReceive) {
		this.timeToReceive = timeToReceive;
	}
}
