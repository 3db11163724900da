// Stand-in for the obfuscated Response (com.volley.p) of the modified Volley fork (not served): holds a
// served com.android.volley.Response. b_2 is its Listener, a_2 its ErrorListener (with the extra String).
package com.volley;

import com.android.volley.Cache;

public class p<T> extends Response<T> {

    final com.android.volley.Response<T> response;

    private p(com.android.volley.Response<T> response) {
        this.response = response;
    }

    /** Response.success */
    public static <T> p<T> a(T result, Cache.Entry cacheEntry) {
        return new p<T>(com.android.volley.Response.success(result, cacheEntry));
    }

    /** Response.error */
    public static <T> p<T> a(com.android.volley.VolleyError error) {
        return new p<T>(com.android.volley.Response.<T>error(error));
    }

    public interface b_2<T> extends Response.Listener<T> {

        @Override
        void a(T response, String extra);
    }

    public interface a_2 extends Response.ErrorListener {

        void a(u error, String extra);

        @Override
        default void a(VolleyError error, String extra) {
            a(u.of(error), extra);
        }
    }
}
