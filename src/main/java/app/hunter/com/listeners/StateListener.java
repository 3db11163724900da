/*
 * A callback for a boolean state change with an accompanying message.
 */
package app.hunter.com.listeners;

public interface StateListener {
    void onStateChanged(boolean state, String msg);
}
