// Stand-in for the obfuscated VolleyError (com.volley.u) of the modified Volley fork (not served). Every
// error the fork delivers is a u, so it also serves callers that expect the readable VolleyError.
package com.volley;

public class u extends VolleyError {

    public u(String message, Throwable cause, com.android.volley.NetworkResponse response) {
        super(message, cause, response);
    }

    /** Returns the error itself if it already is a u, or a u carrying its message, cause and response. */
    public static u of(com.android.volley.VolleyError error) {
        if (error instanceof u) {
            return (u) error;
        }
        return new u(error.getMessage(), error, error.networkResponse);
    }
}
