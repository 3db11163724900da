// Stand-in for the Heyzap SDK's ErrorEvent (not served).
package com.heyzap.common.events;

public class ErrorEvent {
    private final String message;

    public ErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
