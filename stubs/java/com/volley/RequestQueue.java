// Stand-in for the readable RequestQueue of the modified com.volley Volley fork (not served): a served
// com.android.volley.RequestQueue.
package com.volley;

import com.android.volley.Cache;
import com.android.volley.Network;

public class RequestQueue extends com.android.volley.RequestQueue {

    public RequestQueue(Cache cache, Network network) {
        super(cache, network);
    }
}
