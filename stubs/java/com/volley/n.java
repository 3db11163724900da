// Stand-in for the obfuscated Request (com.volley.n) of the modified Volley fork (not served): a served
// com.android.volley.Request that carries an extra String (field a) and hands it to the error listener.
// Subclasses override a() (getHeaders), b() (getParams), a(j) (parseNetworkResponse), a(T) (deliverResponse).
package com.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;

import java.util.Collections;
import java.util.Map;

public abstract class n<T> extends Request<T> {

    protected String a;
    private final Response.ErrorListener errorListener;

    public n(int method, String url, Response.ErrorListener errorListener, String extra) {
        super(method, url, null);
        this.errorListener = errorListener;
        this.a = extra;
    }

    /** setRetryPolicy */
    public n<?> a(RetryPolicy retryPolicy) {
        setRetryPolicy(retryPolicy);
        return this;
    }

    /** setTag */
    public n<?> b(Object tag) {
        setTag(tag);
        return this;
    }

    /** getHeaders */
    public Map<String, String> a() throws a_2 {
        return Collections.emptyMap();
    }

    /** getParams */
    public Map<String, String> b() throws a_2 {
        return null;
    }

    /** parseNetworkResponse */
    protected abstract p<T> a(j response);

    /** deliverResponse */
    protected abstract void a(T response);

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return a();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return b();
    }

    @Override
    protected com.android.volley.Response<T> parseNetworkResponse(NetworkResponse response) {
        return a(j.of(response)).response;
    }

    @Override
    protected void deliverResponse(T response) {
        a(response);
    }

    @Override
    public void deliverError(com.android.volley.VolleyError error) {
        if (errorListener != null) {
            errorListener.a(u.of(error), a);
        }
    }
}
