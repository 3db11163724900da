/*
 * Callbacks keyed by position or file path, reporting success, failure, progress, status and a
 * count.
 */
package app.hunter.com.ringtones.listeners;

public interface ResponseListener {
    void onSuccess(int position, int type, String filePath);

    void onFailure(int position, String filePath);

    void onProgress(int progress, int position);

    void onStatus(int status, String filePath);

    void onCount(int count);
}
