// Stand-in for the readable Response of the modified com.volley Volley fork (not served). Its listeners get
// an extra String (the one the request was made with): Listener.onResponse and ErrorListener.onErrorResponse.
package com.volley;

public class Response<T> {

    protected Response() {
    }

    public interface Listener<T> {

        void onResponse(T response, String extra);
    }

    public interface ErrorListener {

        void onErrorResponse(VolleyError error, String extra);
    }
}
