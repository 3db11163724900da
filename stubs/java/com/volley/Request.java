// Stand-in for the Request (obfuscated as com.volley.n) of the modified Volley fork (not served): a served
// com.android.volley.Request that carries an extra String (field extra) and hands it to the error listener.
package com.volley;

public abstract class Request<T> extends com.android.volley.Request<T> {

    protected String extra;
    private final Response.ErrorListener errorListener;

    public Request(int method, String url, Response.ErrorListener errorListener, String extra) {
        super(method, url, null);
        this.errorListener = errorListener;
        this.extra = extra;
    }

    @Override
    public void deliverError(com.android.volley.VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(VolleyError.of(error), extra);
        }
    }
}
