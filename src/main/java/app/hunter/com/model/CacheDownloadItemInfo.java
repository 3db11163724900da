/*
 * Serializable download record whose store, slug and position are fixed by the constructor, while
 * name, file_name and link have setters and may change after creation.
 */
package app.hunter.com.model;

import java.io.Serializable;

/**
 * A chapter/version download of a film/comic item, kept in the "downloading_cache" and
 * "downloaded_cache" files (ObjectOutputStream).
 */
public class CacheDownloadItemInfo implements Serializable {
	/**
	 * Fixed so cache files written earlier still read back; changing it makes existing cached
	 * entries fail to deserialise.
	 */
	private static final long serialVersionUID = 1L;

	private String store;
	private String name;
	private String file_name;
	private String slug;
	/**
	 * All fields are strings or an int, so the whole object serialises without needing any other
	 * Serializable types.
	 */
	private String link;
	private int position;

	/**
	 * @param position index of the chapter/version in the item's version list
	 */
	public CacheDownloadItemInfo(String store, String name, String file_name, String slug, String link, int position) {
		this.store = store;
		this.name = name;
		this.file_name = file_name;
		this.slug = slug;
		this.link = link;
		this.position = position;
	}

	public String getStore() {
		return store;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getSlug() {
		return slug;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getPosition() {
		return position;
	}
}
