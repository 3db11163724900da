// Stand-in for the obfuscated NetworkResponse (com.volley.j) of the modified Volley fork (not served): a
// Volley NetworkResponse whose fields a (status code) and b (body) mirror statusCode and data.
package com.volley;

import com.android.volley.NetworkResponse;

import java.util.Map;

public class j extends NetworkResponse {

    public final int a;
    public final byte[] b;

    public j(int statusCode, byte[] data, Map<String, String> headers, boolean notModified, long networkTimeMs) {
        super(statusCode, data, headers, notModified, networkTimeMs);
        this.a = statusCode;
        this.b = data;
    }

    /** Returns the response itself if it already is a j, a copy of it otherwise (null stays null). */
    public static j of(NetworkResponse response) {
        if (response == null || response instanceof j) {
            return (j) response;
        }
        return new j(response.statusCode, response.data, response.headers, response.notModified,
                response.networkTimeMs);
    }
}
