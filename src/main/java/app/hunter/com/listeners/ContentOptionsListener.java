/*
 * Callbacks for content actions named by an action string, given alone, with a content item, or
 * with a namespace, position and message, plus long-click and option selection.
 */
package app.hunter.com.listeners;

import app.hunter.com.model.ContentItemInfo;

public interface ContentOptionsListener {
    void onActionPerformed(String action);
    void onActionWithContent(String action, ContentItemInfo content);
    void onActionFull(String namespace, ContentItemInfo app, int position, String message);
    void onContentLongClicked(ContentItemInfo content);
    void onContentOptionSelected(String appData, ContentItemInfo appInfo);
}
