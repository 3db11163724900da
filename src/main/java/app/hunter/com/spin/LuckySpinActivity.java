package app.hunter.com.spin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.LoginActivity;
import app.hunter.com.R;
import app.hunter.com.spin.adapter.SpinCoverFlowAdapter;
import app.hunter.com.spin.api.GameApiClient;
import app.hunter.com.spin.common.SpinListener;
import app.hunter.com.spin.config.PromoBanner;
import app.hunter.com.spin.config.SpinSettings;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.volley.Response;
import com.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lucky spin: a cover flow of bronze (free ticket), silver (purple TYM) and gold (green TYM)
 * cards. The server keeps the tickets and balances and draws the prize; a spin is game_play with
 * the current game token, then game_confirm with the token it answers, which pays the prize out.
 * Only a logged-in user can spin.
 */
public class LuckySpinActivity extends Activity implements SpinListener {

    private static final String TAG = LuckySpinActivity.class.getSimpleName();

    /** The bet sent for each tier, by position modulo 3. */
    private static final String[] BETS = { "bronze", "silver", "gold" };

    private FancyCoverFlow coverFlow;
    private ProgressBar progressBar;
    private TextView balanceText;
    private TextView bannerText;
    private TextView resultText;

    private GameApiClient requester;
    private SpinSettings settings;
    private String gameToken;
    private boolean spinning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppVnApplication.hasLoggedInToken()) {
            AppVnApplication.showToast(R.string.spin_login_required, AppVnApplication.ToastType.ERROR);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_lucky_spin);
        coverFlow = (FancyCoverFlow) findViewById(R.id.spin_cover_flow);
        progressBar = (ProgressBar) findViewById(R.id.loadting);
        balanceText = (TextView) findViewById(R.id.tvBalance);
        bannerText = (TextView) findViewById(R.id.tvBanner);
        resultText = (TextView) findViewById(R.id.tvResult);
        findViewById(R.id.btnTop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LuckySpinActivity.this, TopDialog.class));
            }
        });
        requester = GameApiClient.getInstance().init(this, AppVnApplication.getAccessToken());
        loadStatus();
    }

    private void loadStatus() {
        progressBar.setVisibility(View.VISIBLE);
        requester.getGameStatus(TAG, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, String tag) {
                progressBar.setVisibility(View.GONE);
                try {
                    if (!response.getBoolean("status")) {
                        resultText.setText(response.getString("message"));
                        return;
                    }
                    showStatus(response.getJSONObject("data"));
                } catch (JSONException e) {
                    Log.e(TAG, "game_status: " + e);
                }
            }
        }, errorListener());
    }

    /**
     * data: game_token, title, tickets, prices, spins and balances, and an optional banner. The
     * adapter is made again so the cards show the new tickets and prices.
     */
    private void showStatus(JSONObject data) throws JSONException {
        gameToken = data.getString("game_token");
        SpinSettings info = new SpinSettings();
        info.setTitle(data.optString("title"));
        info.setBronzeTickets(data.getInt("bronze_tickets"));
        info.setBronzeTym(data.optInt("bronze_tym"));
        info.setSilverTym(data.getInt("silver_tym"));
        info.setSilverCost(data.optInt("silver_cost"));
        info.setGoldTickets(data.getInt("gold_tickets"));
        info.setGoldTym(data.getInt("gold_tym"));
        info.setGoldCost(data.optInt("gold_cost"));
        info.setFreeSpins(data.optInt("free_spins"));
        info.setTotalSpins(data.optInt("total_spins"));
        JSONObject banner = data.optJSONObject("banner");
        if (banner != null) {
            info.setBanner(new PromoBanner(banner.optString("title"), banner.optString("image"),
                    banner.optString("description"), banner.optString("code"), banner.optString("link")));
            bannerText.setText(info.getBanner().getTitle());
            bannerText.setVisibility(View.VISIBLE);
        }
        settings = info;
        if (settings.getTitle().length() > 0) {
            setTitle(settings.getTitle());
        }
        showBalance(data);

        int selected = coverFlow.getAdapter() == null ? 0 : coverFlow.getSelectedItemPosition();
        SpinCoverFlowAdapter adapter = new SpinCoverFlowAdapter(this, settings);
        adapter.setListener(this);
        coverFlow.setAdapter(adapter);
        coverFlow.setSelection(selected);
    }

    private void showBalance(JSONObject data) throws JSONException {
        int purple = data.getInt("purple_tym");
        int green = data.getInt("green_tym");
        int yellow = data.getInt("yellow_tym");
        balanceText.setText(getString(R.string.spin_balance, purple, green, yellow));
        // The menu header shows the new balance too.
        Intent update = new Intent("_u_d_nt_action");
        update.putExtra("_new_ptym", purple);
        update.putExtra("_new_gtym", green);
        update.putExtra("_new_ytym", yellow);
        sendBroadcast(update);
    }

    @Override
    public void onSpin(int position) {
        if (spinning || gameToken == null) {
            return;
        }
        spinning = true;
        progressBar.setVisibility(View.VISIBLE);
        resultText.setText(R.string.spin_spinning);
        requester.playGame(gameToken, BETS[position % 3], new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, String tag) {
                try {
                    if (!response.getBoolean("status")) {
                        spinDone(response.getString("message"));
                        return;
                    }
                    confirm(response.getJSONObject("data").getString("confirm_token"));
                } catch (JSONException e) {
                    spinDone(getString(R.string.spin_failed));
                }
            }
        }, errorListener());
    }

    /** The confirm answer carries the prize and the balances after it was paid. */
    private void confirm(String confirmToken) {
        requester.confirmGame(confirmToken, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, String tag) {
                try {
                    if (!response.getBoolean("status")) {
                        spinDone(response.getString("message"));
                        return;
                    }
                    JSONObject data = response.getJSONObject("data");
                    spinDone(getString(R.string.spin_won, data.getJSONObject("prize").getString("name")));
                    showBalance(data);
                } catch (JSONException e) {
                    spinDone(getString(R.string.spin_failed));
                }
                // A new game token, and the tickets left.
                loadStatus();
            }
        }, errorListener());
    }

    private void spinDone(String message) {
        spinning = false;
        progressBar.setVisibility(View.GONE);
        resultText.setText(message);
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String tag) {
                Log.e(TAG, "spin request: " + error);
                spinDone(getString(R.string.spin_failed));
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requester != null) {
            requester.cancel(TAG);
        }
    }
}
