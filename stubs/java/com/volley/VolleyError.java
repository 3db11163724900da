// Stand-in for the readable VolleyError of the modified com.volley Volley fork (not served): a Volley
// com.android.volley.VolleyError. The message is kept as given, the cause is optional. Every error the fork
// delivers is one.
package com.volley;

public class VolleyError extends com.android.volley.VolleyError {

    private final String message;

    public VolleyError(String message, Throwable cause, com.android.volley.NetworkResponse response) {
        super(response);
        this.message = message;
        if (cause != null) {
            initCause(cause);
        }
    }

    @Override
    public String getMessage() {
        return message;
    }

    /** Returns the error itself if it already is one of the fork's, or one carrying its message, cause and response. */
    public static VolleyError of(com.android.volley.VolleyError error) {
        if (error instanceof VolleyError) {
            return (VolleyError) error;
        }
        return new VolleyError(error.getMessage(), error, error.networkResponse);
    }
}
