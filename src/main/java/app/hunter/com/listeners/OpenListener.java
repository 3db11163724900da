/*
 * A single callback with no arguments, invoked when something is opened.
 */
package app.hunter.com.listeners;

public interface OpenListener {
    void onOpen();
}
