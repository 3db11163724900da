// Stand-in for the Facebook SDK's HttpMethod, bundled renamed as com.ralbetec.facebook (not served).
package com.ralbetec.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
