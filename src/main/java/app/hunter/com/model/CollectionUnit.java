/*
 * Public-field holder with no constructor or methods; counts default to 0 and strings to null
 * until a parser assigns them.
 */
package app.hunter.com.model;

/**
 * A collection (a curated list of apps) shown on the collection screen.
 */
public class CollectionUnit {
	public String id;
	/** 0-based row position. */
	public int position;
	public String title;
	public String description;
	public String imgUrl;
	public String size;
	public int totalApps;
	public int totalContent;
	public int totalDownload;
	/** Set when the unit shows a native ad instead of a collection. */
	public String adNativeKey;
}
