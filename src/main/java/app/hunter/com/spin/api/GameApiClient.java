/*
 * Sends the spin game's server calls as form-encoded POST requests through one shared client. Each
 * public request method reduces the device language to "vi" or "en" and appends it, with the
 * application's access token, to an endpoint URL. It then builds the body with a matching private
 * helper and adds a FormPostRequest to the Volley queue. init must run before any request method,
 * because the queue stays null until then. Replies and failures reach only the listeners the
 * caller passes in.
 */
package app.hunter.com.spin.api;

import android.content.Context;
import android.os.Build;

import app.hunter.com.AppVnApplication;

import com.android.volley.Request;
import com.volley.RequestQueue;
import com.volley.Response;

import app.hunter.com.network.FormPostRequest;
import app.hunter.com.network.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GameApiClient {

    public static final String PLATFORM_NAME        = "Android";
    /**
     * Built once at class load from the device's manufacturer, product name and Android release,
     * joined by single spaces.
     */
    public static final String DEVICE_INFO          = Build.MANUFACTURER + " " + Build.PRODUCT + " " + Build.VERSION.RELEASE;

    /**
     * The URL ends with "access_token=", so a token has to be appended directly to this string.
     */
    public static final String NOTIFICATION_URL     = "https://api.appstore.example/client/notification?access_token=";

    private static final String TAG         = GameApiClient.class.getSimpleName();
    private static final int TIMEOUT_MS     = 2000;
    private static final int MAX_RETRIES    = 5;

    private Context context;
    private String token;

    private RequestQueue requestQueue;

    /**
     * Created lazily by getInstance; init then fills in its context, token and queue.
     */
    private static GameApiClient instance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating a client; calls made after creation skip the lock entirely.
     */
    public static GameApiClient getInstance() {
        if (instance == null) {
            synchronized (GameApiClient.class) {
                if (instance == null) {
                    instance = new GameApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the same client so calls can chain, as in getInstance().init(ctx, token). Each call
     * overwrites the stored context and token and fetches the queue again from RequestManager.
     */
    public GameApiClient init(final Context context, final String token) {

        this.context    = context;
        this.token      = token;
        this.requestQueue = RequestManager.getRequestQueue();

        return this;
    }

    public void cancel(final String tag) {
        // Does nothing for a null tag or before init. Of the request methods, only getGameStatus
        // passes a caller tag to its request.
        if (tag != null && this.requestQueue != null) {
            this.requestQueue.cancelAll(tag);
        }
    }


    public void getGameStatus(final String tag, final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener) {
        // lang
        String lang = Locale.getDefault().getLanguage();
        // Any language other than Vietnamese falls back to English: a device set to "fr" sends
        // lang=en, while one set to "vi" sends lang=vi.
        if (!lang.equalsIgnoreCase("vi")) {
            lang = "en";
        }

        // The token is read from AppVnApplication on every call, not taken from the token stored
        // by init.
        String url = "https://api.appstore.example/user/game_status?access_token=" + AppVnApplication.getAccessToken() + "&lang=" + lang;

        // request (method 1 = POST)
        FormPostRequest request = new FormPostRequest(
                tag,
                Request.Method.POST,
                url,
                buildStatusParams(),
                listener,
                errorListener,
                null);

        // execute
        requestQueue.add(request);
    }

    /**
     * The form body is client=android and version=1.
     */
    private List<BasicNameValuePair> buildStatusParams() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("client", "android"));
        params.add(new BasicNameValuePair("version", String.valueOf(1)));
        return params;
    }

    public void refresh(Response.Listener<JSONObject> listen, Response.ErrorListener errorListener) {

    }
    /**
     * gameToken and bet are sent exactly as the caller gives them; bet is a string with no check
     * here.
     */
    public void playGame(final String gameToken, String bet, final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener) {
        // lang
        String lang = Locale.getDefault().getLanguage();
        if (!lang.equalsIgnoreCase("vi")) {
            lang = "en";
        }

        String url = "https://api.appstore.example/user/game_play?access_token=" + AppVnApplication.getAccessToken() + "&lang=" + lang;

        // request (method 1 = POST)
        FormPostRequest request = new FormPostRequest(
                Request.Method.POST,
                url,
                buildPlayParams(gameToken, bet),
                listener,
                errorListener,
                null);

        // execute
        requestQueue.add(request);
    }
    private List<BasicNameValuePair> buildPlayParams(String gameToken, String bet) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("game_token", gameToken));
        params.add(new BasicNameValuePair("bet", bet));
        params.add(new BasicNameValuePair("version", String.valueOf(1)));
        params.add(new BasicNameValuePair("client", "android"));
        return params;
    }

    /**
     * Follows the same language and URL rules as getGameStatus, but targets the top_tym endpoint.
     */
    public void getTopTym(final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener) {
        // lang
        String lang = Locale.getDefault().getLanguage();
        if (!lang.equalsIgnoreCase("vi")) {
            lang = "en";
        }

        String url = "https://api.appstore.example/user/top_tym?access_token=" + AppVnApplication.getAccessToken() + "&lang=" + lang;

        // request (method 1 = POST)
        FormPostRequest request = new FormPostRequest(
                Request.Method.POST,
                url,
                buildTopTymParams(),
                listener,
                errorListener,
                null);

        requestQueue.add(request);
    }
    private List<BasicNameValuePair> buildTopTymParams() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Always asks for the same slice, start 0 and limit 25 of type yellow_tym, so this method
        // cannot request a later page.
        params.add(new BasicNameValuePair("start", String.valueOf(0)));
        params.add(new BasicNameValuePair("limit", String.valueOf(25)));
        params.add(new BasicNameValuePair("type", "yellow_tym"));
        return params;
    }

    /**
     * The confirm argument is sent under the game_token field, so callers pass a game token here.
     */
    public void confirmGame(String confirm, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // lang
        String lang = Locale.getDefault().getLanguage();
        if (!lang.equalsIgnoreCase("vi")) {
            lang = "en";
        }

        String url = "https://api.appstore.example/user/game_confirm?access_token=" + AppVnApplication.getAccessToken() + "&lang=" + lang;

        // request (method 1 = POST)
        FormPostRequest request = new FormPostRequest(
                Request.Method.POST,
                url,
                buildConfirmParams(confirm),
                listener,
                errorListener,
                null);

        requestQueue.add(request);
    }
    private List<BasicNameValuePair> buildConfirmParams(String confirm) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("client", "android"));
        params.add(new BasicNameValuePair("game_token", confirm));
        return params;
    }
}
