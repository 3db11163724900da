/*
 * Callback interface with two outcomes: a path to install, or no action to take.
 */
package app.hunter.com.network;

/**
 * Result of UpdateDownloadTask: installApk with the downloaded APK's path, or onNoAction when the
 * download failed.
 */
public interface ContentActionListener {

	public void installApk(String apk);

	public void onNoAction();
}
