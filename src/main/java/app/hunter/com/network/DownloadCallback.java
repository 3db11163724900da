/*
 * Callbacks that ApkDownloadTask calls for progress and for its final outcome.
 */
package app.hunter.com.network;

public interface DownloadCallback {

	public void onProgress(int percent);
	public void onError();
	public void onComplete(String apkFile);
	public void onCancelled();
}
