/*
 * Mutable holder with a getter and setter for each private field, plus the public build field,
 * which is read and written directly; every string and the icon stay null until set.
 */
package app.hunter.com.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app that the store can update: the server's version (version) next to the installed
 * one (currentVersion). Not android.content.pm.ApplicationInfo.
 */
public class ApplicationInfo {
	/** Build number as text; empty or null when the server sends none. */
	public String build;
	private String name;
	private String packageName;
	private String slug;
	private String author;
	private String avatar;
	/**
	 * version and currentVersion are separate strings; nothing here compares them, so deciding
	 * whether an update exists is left to the caller.
	 */
	private String version;
	private String currentVersion;
	private String changeLog;
	/**
	 * A ready drawable, unlike avatar, which is a string.
	 */
	private Drawable icon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getSlug() {
		return slug;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCurrentVersion() {
		return currentVersion;
	}

	/**
	 * Sets the value that getCurrentVersion returns.
	 */
	public void setCurrenVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}

	public String getChangeLog() {
		return changeLog;
	}

	public void setChangeLog(String changeLog) {
		this.changeLog = changeLog;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
