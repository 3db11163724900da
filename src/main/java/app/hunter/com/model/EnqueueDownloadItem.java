/*
 * Serializable download request. slug, name, img, type, link and extras are set by the
 * constructor, and only slug and img can change later; the public fields can be overwritten
 * freely.
 */
package app.hunter.com.model;

import java.io.Serializable;

/**
 * A download handed to the download service (Bundle extra "DDATA"/"DDATAL") and kept in the
 * download queue table.
 */
public class EnqueueDownloadItem implements Serializable {
	/**
	 * Fixed so that objects written earlier still deserialize after compatible changes to this
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	/** Starts as the slug; callers overwrite it when the real package name differs. */
	public String packageName;
	public String appId;
	public String versionId;
	public String versionName;
	public String cookie;
	private String slug;
	private String name;
	private String img;
	private String type;
	private String link;
	private int extras;

	/**
	 * @param extras 1 for an extra data package of an app, 0 for the main file
	 */
	public EnqueueDownloadItem(String slug, String name, String img, String type, String link, int extras, String appId, String versionId) {
		this.slug = slug;
		// packageName copies slug only here; setSlug does not touch it, so the two diverge once
		// either changes.
		this.packageName = slug;
		this.name = name;
		this.img = img;
		this.type = type;
		this.link = link;
		this.extras = extras;
		this.appId = appId;
		this.versionId = versionId;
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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getType() {
		return type;
	}

	public String getLink() {
		return link;
	}

	public int getExtras() {
		return extras;
	}
}
