// Stand-in for the readable RequestQueue of the modified com.volley Volley fork (not served): a served
// com.android.volley.RequestQueue, with the fork's a(Request) for add and a(Object) for cancelAll.
package com.volley;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;

public class RequestQueue extends com.android.volley.RequestQueue {

    public RequestQueue(Cache cache, Network network) {
        super(cache, network);
    }

    /** add */
    public <T> Request<T> a(Request<T> request) {
        return add(request);
    }

    /** cancelAll */
    public void a(Object tag) {
        cancelAll(tag);
    }
}
