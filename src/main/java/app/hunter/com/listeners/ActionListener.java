/*
 * A single callback with no arguments that implementers run when an action occurs.
 */
package app.hunter.com.listeners;

public interface ActionListener {
    void onAction();
}
