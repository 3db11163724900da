// Stand-in for the bundled game SDK's server client (not in the tree; the name is this stand-in's):
// the SDK's account and payment server is not available, so every request answers with an error,
// posted to the main thread; tracking records nothing.
package com.ralbetec.gamesdk.v4.core;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.Map;

public class RalbetecApiClient {

    private static final String NOT_AVAILABLE = "Game SDK server not available";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String pirateId;

    private void fail(final Response.ErrorListener errorListener) {
        if (errorListener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                errorListener.onErrorResponse(new VolleyError(NOT_AVAILABLE));
            }
        });
    }

    public void cancelRequests(String tag) {
    }

    public void setPirateId(String pirateId) {
        this.pirateId = pirateId;
    }

    public void sendTracking(String category, String action) {
    }

    public void removeAccount(String accessToken, int mode, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        fail(errorListener);
    }

    public void updateUserInfo(Map<String, String> params, Map<String, String> files, String accessToken,
            String content, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        fail(errorListener);
    }

    public void logout(String accessToken, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        fail(errorListener);
    }

    public void getPaymentConfig(String tag, String url, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        fail(errorListener);
    }
}
