// Stand-in for the bundled game SDK's reply parser (not in the tree): the login result of a reply
// (its "data" object, or the reply itself) and the session string saved for it, both with the keys
// access_token, refresh_token, expires_in, username and user_id.
package com.ralbetec.gamesdk.v4.commons;

import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigParser {

    private ConfigParser() {
    }

    public static RalbetecUserLoginResult parseLoginResult(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            data = response;
        }
        RalbetecUserLoginResult result = new RalbetecUserLoginResult();
        result.accessToken = data.optString("access_token", null);
        result.refreshToken = data.optString("refresh_token", null);
        result.expireDate = data.optString("expires_in", null);
        result.username = data.optString("username", null);
        result.userId = data.optString("user_id", null);
        return result;
    }

    public static String toSessionString(RalbetecUserLoginResult result) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", result.accessToken);
            json.put("refresh_token", result.refreshToken);
            json.put("expires_in", result.expireDate);
            json.put("username", result.username);
            json.put("user_id", result.userId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
