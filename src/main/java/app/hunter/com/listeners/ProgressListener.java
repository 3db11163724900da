/*
 * Callbacks that report progress as the amount done, total size and name, plus separate text
 * messages.
 */
package app.hunter.com.listeners;

public interface ProgressListener {
    void onProgressUpdated(long progress, long size, String name);
    void onMessageReceived(String message);
}
