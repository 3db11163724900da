package app.hunter.com.listeners;

/**
 * Callback that returns an index and name.
 */
public interface IndexedNameListener {

    /**
     * Called when an indexed entry is selected.
     */
    void onIndexedNameSelected(int position, String name);
}
