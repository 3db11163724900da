// Stand-in for the obfuscated StringRequest (com.volley.toolbox.u) of the modified Volley fork (not
// served): the body as a String in the charset of the response headers, handed on with the extra String.
package com.volley.toolbox;

import com.android.volley.toolbox.HttpHeaderParser;
import com.volley.Response;
import com.volley.n;
import com.volley.p;

import java.io.UnsupportedEncodingException;

public class u extends n<String> {

    private final Response.Listener<String> listener;

    public u(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
            String extra) {
        super(method, url, errorListener, extra);
        this.listener = listener;
    }

    @Override
    protected p<String> a(com.volley.j response) {
        String parsed;
        try {
            parsed = new String(response.b, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.b);
        }
        return p.a(parsed, i.a(response));
    }

    @Override
    protected void a(String response) {
        if (listener != null) {
            listener.a(response, a);
        }
    }
}
