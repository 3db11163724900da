// Stand-in for the obfuscated ImageLoader (com.volley.toolbox.l) of the modified Volley fork (not served):
// the served Volley ImageLoader. b_2 is its ImageCache, c_2 its ImageContainer, d its ImageListener (whose
// error callback gets the request URL as the extra String).
package com.volley.toolbox;

import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.volley.p;

public class l extends ImageLoader {

    public l(RequestQueue queue, b_2 imageCache) {
        super(queue, imageCache);
    }

    /** get */
    public c_2 a(final String requestUrl, final d listener) {
        ImageContainer container = get(requestUrl, new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                listener.a(new c_2(response), isImmediate);
            }

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                listener.a(com.volley.u.of(error), requestUrl);
            }
        });
        return new c_2(container);
    }

    /** ImageCache: a = getBitmap, b = putBitmap. */
    public interface b_2 extends ImageCache {

        Bitmap a(String url);

        void b(String url, Bitmap bitmap);

        @Override
        default Bitmap getBitmap(String url) {
            return a(url);
        }

        @Override
        default void putBitmap(String url, Bitmap bitmap) {
            b(url, bitmap);
        }
    }

    /** ImageContainer */
    public static class c_2 {

        private final ImageContainer container;

        c_2(ImageContainer container) {
            this.container = container;
        }

        /** getBitmap */
        public Bitmap b() {
            return container.getBitmap();
        }
    }

    /** ImageListener */
    public interface d extends p.a_2 {

        void a(c_2 response, boolean isImmediate);
    }
}
