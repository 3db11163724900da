package app.hunter.com.listeners;

/**
 * Callback for position and name updates.
 */
public interface ItemNameListener {

    /**
     * Called when a named position is updated.
     */
    void onItemNamed(int position, String name);
}
