/*
 * Mutable bean with one plain getter and setter per field and no checks; a fresh instance has
 * enable 0, so it counts as off, and time 0.
 */
package app.hunter.com.model;

/**
 * The notice shown before a download (enable 0 = off; time in minutes between two notices).
 */
public class NoticeDownload {
	/**
	 * Kept as given, with no format check.
	 */
	private String schema;
	private String icon;
	/**
	 * In minutes, so converting to milliseconds multiplies by 60,000: a time of 30 is 1,800,000
	 * ms.
	 */
	private int time;
	private String link;
	private int enable;
	private String notice;
	private String app_name;
	private String banner;

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}
}
