/*
 * Callbacks for content actions: open an item, toggle its selection by item id, share, copy or
 * delete by app name, open an app, details page or root link, request login, and pause or resume a
 * download by its id.
 */
package app.hunter.com.listeners;

import app.hunter.com.model.ContentItemInfo;

public interface ContentListener {
    void onContentOpened(ContentItemInfo app);
    void onContentToggled(long itemId, boolean isSelected);
    void onContentShared(String appName);
    void onContentCopied(String appName);
    void onContentDeleted(String appName);
    void openApp(String packageName);
    void onLoginRequired(ContentItemInfo app);
    void openDetails(String applicationId);
    void openRootLink(String rootLink);
    void setDownloadPaused(long downloadId, boolean pause);
}
