/*
 * Immutable pair of values, an int time and a long timeUnix, fixed at construction and read back
 * through two getters.
 */
package app.hunter.com.model;

/**
 * When the download notice was last shown.
 */
public class TimeNoticeDownload {
	private int time;
	private long timeUnix;

	/**
	 * @param time minutes until the notice is shown again
	 * @param timeUnix when the notice was shown, in unix seconds
	 */
	public TimeNoticeDownload(int time, long timeUnix) {
		this.time = time;
		this.timeUnix = timeUnix;
	}

	public int getTime() {
		return time;
	}

	public long getTimeUnix() {
		return timeUnix;
	}
}
