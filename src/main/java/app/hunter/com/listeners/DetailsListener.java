package app.hunter.com.listeners;

/**
 * Callback for index, title and description updates.
 */
public interface DetailsListener {

    /**
     * Called when item details are available.
     */
    void onDetailsChanged(int position, String title, String description);
}
