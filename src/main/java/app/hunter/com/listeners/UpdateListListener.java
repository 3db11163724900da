package app.hunter.com.listeners;

import app.hunter.com.model.UpdateAppItem;

import java.util.ArrayList;

/**
 * Callback for update list events.
 */
public interface UpdateListListener {

    /**
     * Called when update list is loaded.
     */
    void onUpdateListLoaded(ArrayList<UpdateAppItem> items);
}
