package app.hunter.com.spin.common;

import app.hunter.com.spin.config.TopPlayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the top_tym answer: data.players, best first, each with a name and its TYM count.
 */
public class RankParser {

    /**
     * Fills the given list (cleared first) and returns it, so an adapter holding that list sees the
     * rows. Positions count from zero in the order the server sends.
     */
    public static ArrayList<TopPlayer> parseTopPlayers(JSONObject response, ArrayList<TopPlayer> players) throws JSONException {
        players.clear();
        JSONArray rows = response.getJSONObject("data").getJSONArray("players");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            TopPlayer player = new TopPlayer();
            player.setName(row.getString("name"));
            player.setTymCount(row.getInt("tym"));
            player.setPosition(i);
            players.add(player);
        }
        return players;
    }
}
