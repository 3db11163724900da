package app.hunter.com.listeners;

import app.hunter.com.model.ContentItemInfo;

/**
 * Callback for content item interactions.
 */
public interface ContentItemListener {

    /**
     * Called when related item is selected.
     */
    void onRelatedItemSelected(ContentItemInfo.RelatedItem item);

    /**
     * Called when content item is selected.
     */
    void onContentItemSelected(ContentItemInfo item);
}
