// Stand-in for the obfuscated RequestQueue (com.volley.o) of the modified Volley fork (not served).
package com.volley;

import com.android.volley.Cache;
import com.android.volley.Network;

public class o extends RequestQueue {

    public o(Cache cache, Network network) {
        super(cache, network);
    }
}
