/*
 * Public-field holder filled once by its constructor; nothing here changes the fields afterwards,
 * though callers can.
 */
package app.hunter.com.model;

/**
 * The app behind a news-feed banner, as JsonUtil.parseBannerDetail reads it.
 */
public class BannerExtraInfo {
	public String appPackageName;
	public String appId;
	public String appImage;
	public String gpLink;
	public String appTitle;
	public double appSize;
	public String versionName;
	public String author;

	/**
	 * Parameter names differ from the fields: bundleId fills appPackageName, avatar fills
	 * appImage, title fills appTitle and size fills appSize.
	 */
	public BannerExtraInfo(String bundleId, String appId, String avatar, String gpLink, String title, double size, String versionName, String author) {
		this.appPackageName = bundleId;
		this.appId = appId;
		this.appImage = avatar;
		this.gpLink = gpLink;
		this.appTitle = title;
		this.appSize = size;
		this.versionName = versionName;
		this.author = author;
	}
}
