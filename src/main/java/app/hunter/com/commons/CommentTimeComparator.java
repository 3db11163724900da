/*
 * Orders FBFeedItem.FBComments by getTime so that the smaller time sorts first; the untyped
 * compare casts both arguments, so any other type throws ClassCastException.
 */
package app.hunter.com.commons;

import app.hunter.com.model.FBFeedItem;

import java.util.Comparator;

public class CommentTimeComparator  implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareTime((FBFeedItem.FBComments)lhs,(FBFeedItem.FBComments)rhs);
    }

    public int compareTime(FBFeedItem.FBComments lhs, FBFeedItem.FBComments rhs){
        return lhs.getTime() > rhs.getTime() ? 1 : (lhs.getTime() < rhs.getTime() ) ? -1 : 0;    }
}
