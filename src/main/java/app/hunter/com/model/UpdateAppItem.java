/*
 * Immutable record of one app to update: five strings fixed by the constructor and read back by
 * getters. With no setters, an instance can be handed between objects without being changed. None
 * of the values is checked for null.
 */
package app.hunter.com.model;

/**
 * An app to update, handed to UpdateListListener.
 */
public class UpdateAppItem {
	private String name;
	private String slug;
	private String packageName;
	private String avatar;
	private String versionId;

	public UpdateAppItem(String name, String slug, String packageName, String avatar, String versionId) {
		this.name = name;
		this.slug = slug;
		this.packageName = packageName;
		this.avatar = avatar;
		this.versionId = versionId;
	}

	public String getName() {
		return name;
	}

	public String getSlug() {
		return slug;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getVersionId() {
		return versionId;
	}
}
