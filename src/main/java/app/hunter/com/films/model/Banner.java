/*
 * Holds one film-store banner behind plain getters and setters, and is written to and read back
 * from a serialized cache.
 */
package app.hunter.com.films.model;

import java.io.Serializable;

/**
 * A banner of the film store. Cached with an ObjectOutputStream, so Serializable.
 */
public class Banner implements Serializable {
	/**
	 * Fixed, so cached banners stay readable for as long as the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String app_store;
	private String name;
	private String slug;
	private String url;
	private String image;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSlug() {
		return slug;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
