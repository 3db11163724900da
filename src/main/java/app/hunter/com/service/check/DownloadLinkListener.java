/*
 * Receives a download link, whether it was cached, and its request parameters.
 */
package app.hunter.com.service.check;

import app.hunter.com.model.GetDownloadLinkParams;

public interface DownloadLinkListener {

    void onStart();

     void onLinkReady(String link, boolean isCached, GetDownloadLinkParams model);
}
