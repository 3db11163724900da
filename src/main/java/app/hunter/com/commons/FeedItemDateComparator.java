/*
 * Orders FBFeedItem objects newest first by their created values, which are read as millisecond
 * timestamps.
 */
package app.hunter.com.commons;

import app.hunter.com.model.FBFeedItem;

import java.util.Comparator;
import java.util.Date;

public class FeedItemDateComparator implements Comparator {

    @Override
    public int compare(Object item1, Object item2) {
        return compareCreated((FBFeedItem) item1, (FBFeedItem) item2);
    }

    public int compareCreated(FBFeedItem feedItem, FBFeedItem compare) {

        Date fdate = new Date(Long.valueOf(feedItem.created));
        Date cdate = new Date(Long.valueOf(compare.created));
        if (fdate.equals(cdate)) {
            return 0;
        }
        // A later date returns -1 so it sorts earlier: created 2000 against 1000 gives -1, and
        // 1000 against 2000 gives 1.
        if (!fdate.before(cdate)) {
            return -1;
        } else {
            return 1;
        }
    }
}
