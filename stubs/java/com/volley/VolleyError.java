// Stand-in for the readable VolleyError of the modified com.volley Volley fork (not served): a Volley
// com.android.volley.VolleyError whose field a holds the same NetworkResponse as networkResponse (a.a is
// the status code). The message is kept as given, the cause is optional.
package com.volley;

public class VolleyError extends com.android.volley.VolleyError {

    public final j a;
    private final String message;

    public VolleyError(String message, Throwable cause, com.android.volley.NetworkResponse response) {
        super(j.of(response));
        this.a = (j) networkResponse;
        this.message = message;
        if (cause != null) {
            initCause(cause);
        }
    }

    @Override
    public String getMessage() {
        return message;
    }
}
