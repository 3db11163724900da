/*
 * Holds a content resolver and package name for download records, with a switch that turns
 * recording off. DownloadRequest is a builder-style record of where one download is saved.
 */
package app.hunter.com.download;

import android.content.ContentResolver;
import android.net.Uri;

public class DownloadDatabase {

	private final ContentResolver resolver;
	private final String packageName;
	/** Whether this helper records downloads; a screen that only shows lists turns it off. */
	private boolean enabled = true;

	public DownloadDatabase(ContentResolver resolver, String packageName) {
		this.resolver = resolver;
		this.packageName = packageName;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Where one download is saved: the folder it goes in and the file it is written to.
	 */
	public static class DownloadRequest {
		private String destinationDir;
		private Uri destinationUri;

		/**
		 * The setters return the request itself, so calls can be chained.
		 */
		public DownloadRequest setDestinationDir(String destinationDir) {
			this.destinationDir = destinationDir;
			return this;
		}

		public DownloadRequest setDestinationUri(Uri destinationUri) {
			this.destinationUri = destinationUri;
			return this;
		}
	}
}
