/*
 * Public fields with no constructor or logic; the byte counters are longs, so files larger than
 * Integer.MAX_VALUE bytes are counted without overflow.
 */
package app.hunter.com.model;

/**
 * A running or paused download of the downloading screen.
 */
public class DownloadingItem {
	public String title;
	public long downloadId;
	public long currentBytes;
	public long totalBytes;
	/** Download status: 192 = running, 193 = paused. */
	public int status;
	public String icon;
	/** MIME type of the file. */
	public String mineType;
	public String packageName;
	/** packageName followed by downloadId. */
	public String packageNameAll;
}
