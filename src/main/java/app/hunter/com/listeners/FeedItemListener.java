/*
 * A callback for a feed item click, carrying the feed id, the item and its position.
 */
package app.hunter.com.listeners;

import app.hunter.com.model.FBFeedItem;

public interface FeedItemListener {
    void onFeedItemClicked(String feedId, FBFeedItem data, int pos);
}
