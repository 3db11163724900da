// Stand-in for the Facebook SDK's GraphRequest, bundled renamed as com.ralbetec.facebook (not served):
// there is no Facebook session, so executeAsync answers with an error response, posted to the main
// thread.
package com.ralbetec.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final String graphPath;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public void executeAsync() {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(new GraphResponse("Facebook Graph API not available: " + graphPath));
            }
        });
    }
}
