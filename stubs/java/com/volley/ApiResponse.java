// Stand-in for com.volley.ApiResponse of the modified Volley fork (not served): listener names that are
// the fork's Response listeners under other names.
package com.volley;

public class ApiResponse {

    private ApiResponse() {
    }

    public interface ResponseListener<T> extends Response.Listener<T> {
    }

    public interface ErrorListener extends Response.ErrorListener {
    }
}
