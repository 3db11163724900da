// Stand-in for the Heyzap SDK's lifecycle DisplayResult (not served): success, or failure with a message.
package com.heyzap.common.lifecycle;

public class DisplayResult {
    public static final DisplayResult SUCCESS = new DisplayResult();

    public final boolean success;
    public final String errorMessage;

    public DisplayResult() {
        this.success = true;
        this.errorMessage = null;
    }

    public DisplayResult(String errorMessage) {
        this.success = false;
        this.errorMessage = errorMessage;
    }
}
