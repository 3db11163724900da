/*
 * Shows a ranking screen that fetches the top players once and displays them with the user's own
 * rank. onCreate wires the views and an adapter over the items list, then asks the API client for
 * rankings with a success and an error listener. On success the listener hides the progress bar,
 * lets RankParser fill items, refreshes the adapter and writes the current rank into the label. On
 * error it hides the progress bar and shows a toast. onStart and onStop report the screen's
 * visibility to Google Analytics.
 */
package app.hunter.com.spin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.spin.adapter.TopPlayersAdapter;
import app.hunter.com.spin.config.TopPlayer;
import app.hunter.com.spin.api.GameApiClient;
import app.hunter.com.spin.common.RankParser;

import com.ctrlplusz.anytextview.AnyTextView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.volley.Response;
import com.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TopDialog extends Activity {
    private Button closeButton;
    private ArrayList<TopPlayer> items;
    private TopPlayersAdapter adapter;
    private ListView rankList;
    private ProgressBar progressBar;
    private TextView rankLabel;
    private AnyTextView infoText;

    private GameApiClient requester;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_dialog);
        // The tracker can be null, so the screen view is only sent when one exists.
        if (AppVnApplication.getTracker() != null) {
            AppVnApplication.getTracker().setScreenName("Top Ranking Screen");
            AppVnApplication.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
        requester = GameApiClient.getInstance().init(this,"apiKey");
        items = new ArrayList<>();
        rankList = (ListView) findViewById(R.id.list_top);
        closeButton = (Button) findViewById(R.id.btnClose);
        progressBar = (ProgressBar) findViewById(R.id.loadting);
        rankLabel = (TextView) findViewById(R.id.tvYourRank);
        // Placeholder text until a successful response replaces it with the formatted current
        // rank.
        rankLabel.setText("Your rank:");
        adapter = new TopPlayersAdapter(this, R.layout.layout_item_top, items);
        rankList.setAdapter(adapter);
        // Runs after the views and adapter are assigned, because the response listeners use
        // progressBar, adapter and rankLabel.
        loadRanks();
        bindCloseButton();
    }

    private void bindCloseButton() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadRanks() {
        requester.getTopTym(createSuccessListener(), createErrorListener());
    }

    private Response.Listener<JSONObject> createSuccessListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response, String message) {
                Log.v("TOP_RANK", response.toString());
                // Hidden before parsing, so the spinner goes away whether status is true, false or
                // the JSON is malformed.
                progressBar.setVisibility(View.GONE);
                try {
                    if (response.getBoolean("status")) {
                        items = RankParser.parseTopPlayers(response, items);
                        adapter.notifyDataSetChanged();
                        JSONObject jData = response.getJSONObject("data");
                        // Reads data.current_rank; if data or that key is missing, JSONException
                        // skips this line after the list has already been refreshed.
                        rankLabel.setText(getString(R.string.pos, jData.getInt("current_rank")));
                    } else {
                        // A false status shows the server's message field as an error toast.
                        AppVnApplication.showToast(response.getString("message"), AppVnApplication.ToastType.ERROR);
                    }
                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }


            }
        };
    }

    private Response.ErrorListener createErrorListener() {

        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error, String message) {
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);
                // Any network or server failure gets the same generic toast; details go only to
                // the stack trace.
                AppVnApplication.showToast("Error", AppVnApplication.ToastType.ERROR);
            }
        };
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with reportActivityStart in onStart so analytics sees when the screen is visible.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }


}
