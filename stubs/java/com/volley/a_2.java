// Stand-in for the obfuscated AuthFailureError (com.volley.a_2) of the modified Volley fork (not served):
// Volley's own AuthFailureError, so getHeaders()/getParams() can pass it on to the served library.
package com.volley;

public class a_2 extends com.android.volley.AuthFailureError {
}
