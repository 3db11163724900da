/*
 * Public fields, all of which can still be reassigned after construction. The constructor renames
 * its inputs: title fills appName, size fills appSize, bundleId fills packageName and avatar fills
 * appIcon.
 */
package app.hunter.com.model;

import java.io.Serializable;

/**
 * The app linked from a news-feed post (FBFeedItem.extraData). Cached with the feed, so Serializable.
 */
public class NewsFeed implements Serializable {
	private static final long serialVersionUID = 1L;

	public String appId;
	public String appName;
	/**
	 * A double, so fractional sizes such as 12.5 are kept as given.
	 */
	public double appSize;
	public String packageName;
	public String appIcon;
	public String gpLink;

	public NewsFeed(String appId, String title, double size, String bundleId, String avatar, String gpLink) {
		this.appId = appId;
		this.appName = title;
		this.appSize = size;
		this.packageName = bundleId;
		this.appIcon = avatar;
		this.gpLink = gpLink;
	}
}
