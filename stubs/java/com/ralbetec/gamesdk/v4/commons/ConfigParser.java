// Stand-in for the bundled game SDK's reply parser (not in the tree): the login result of a reply
// (its "data" object, or the reply itself) and the session string saved for it, both with the keys
// access_token, refresh_token, expires_in, username and user_id; and the payment config of a reply.
package com.ralbetec.gamesdk.v4.commons;

import com.ralbetec.gamesdk.v4.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.v4.model.PackageInfo2;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class ConfigParser {

    private ConfigParser() {
    }

    /**
     * The payment packages are the objects of the reply's "data" array, each with a
     * "payment_methods" array of objects holding "type"; without a "data" array the config has
     * no packages (null).
     */
    public static RalbetecGameSDKConfig parse(JSONObject response) {
        RalbetecGameSDKConfig config = new RalbetecGameSDKConfig();
        JSONArray data = response.optJSONArray("data");
        if (data != null) {
            List<PackageInfo2> packages = new ArrayList<PackageInfo2>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                PackageInfo2 packageInfo = new PackageInfo2();
                JSONArray methods = item.optJSONArray("payment_methods");
                if (methods != null) {
                    packageInfo.paymentMethods = new ArrayList<PackageInfo2.PaymentMethod>();
                    for (int j = 0; j < methods.length(); j++) {
                        JSONObject method = methods.optJSONObject(j);
                        if (method != null) {
                            PackageInfo2.PaymentMethod paymentMethod = new PackageInfo2.PaymentMethod();
                            paymentMethod.type = method.optString("type", null);
                            packageInfo.paymentMethods.add(paymentMethod);
                        }
                    }
                }
                packages.add(packageInfo);
            }
            config.setPackagePayments(packages);
        }
        return config;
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
