// Stand-in for the obfuscated HttpHeaderParser (com.volley.toolbox.i) of the modified Volley fork (not served).
package com.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

public class i {

    private i() {
    }

    /** parseCacheHeaders */
    public static Cache.Entry a(NetworkResponse response) {
        return HttpHeaderParser.parseCacheHeaders(response);
    }
}
