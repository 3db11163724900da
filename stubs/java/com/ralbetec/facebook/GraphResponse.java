// Stand-in for the Facebook SDK's GraphResponse, bundled renamed as com.ralbetec.facebook (not
// served): carries only the error message of a request that could not be made.
package com.ralbetec.facebook;

public class GraphResponse {

    private final String error;

    public GraphResponse(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "{GraphResponse: error: " + error + "}";
    }
}
