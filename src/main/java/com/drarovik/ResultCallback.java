/*
 * Receives whether a gift is available, plus a message to show.
 */
package com.drarovik;

public interface ResultCallback {
    void onResult(boolean hasGift, String msg);
}
