/*
 * A single callback that receives a result string.
 */
package app.hunter.com.listeners;

public interface ResultListener {
    void onResultReceived(String result);
}
