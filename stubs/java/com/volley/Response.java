// Stand-in for the readable Response of the modified com.volley Volley fork (not served). Its listeners get
// an extra String (the one the request was made with). Each callback has the fork's obfuscated name a(..)
// and its readable names; an implementer overrides any one of them and the others lead to it.
package com.volley;

public class Response<T> {

    protected Response() {
    }

    public interface Listener<T> {

        default void a(T response, String extra) {
            onResponse(response, extra);
        }

        default void onResponse(T response, String extra) {
            a(response, extra);
        }
    }

    public interface ErrorListener {

        default void a(VolleyError error, String extra) {
            onErrorResponse(error, extra);
        }

        default void onErrorResponse(VolleyError error, String extra) {
            onError(error, extra);
        }

        default void onError(VolleyError error, String extra) {
            a(error, extra);
        }
    }
}
