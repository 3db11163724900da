package app.hunter.com.download;

import android.net.Uri;

public class DownloadDatabase {

	/**
	 * Where one download is saved: the folder it goes in and the file it is written to.
	 */
	public static class DownloadRequest {
		private String destinationDir;
		private Uri destinationUri;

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
