// Stand-in for the ParseError (obfuscated as com.volley.l) of the modified Volley fork (not served): one of
// the fork's VolleyErrors, whose message is its cause's toString().
package com.volley;

public class ParseError extends VolleyError {

    public ParseError(Throwable cause) {
        super(cause == null ? null : cause.toString(), cause, null);
    }
}
