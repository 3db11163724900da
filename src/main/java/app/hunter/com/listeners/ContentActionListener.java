/*
 * Callbacks for a content item: selecting it, choosing a category, and install, update or remove
 * requests, each carrying a namespace string alongside the item.
 */
package app.hunter.com.listeners;

import app.hunter.com.model.ContentItemInfo;

public interface ContentActionListener {
    void onContentSelected(ContentItemInfo app);
    void onCategorySelected(String category);
    void onContentInstall(String namespace, ContentItemInfo app);
    void onContentUpdate(String namespace, ContentItemInfo app);
    void onContentRemove(String namespace, ContentItemInfo app);
}
