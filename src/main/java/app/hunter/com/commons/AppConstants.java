/*
 * Holds the string keys and fixed values that other classes share: preference keys for ad and
 * home-store settings, intent action keys, credentials for Parse and Twitter, and two YouTube Data
 * API request URLs. Nothing here has behaviour, so each key only works while its writers and
 * readers use the same constant.
 */
package app.hunter.com.commons;

/**
 * Preference keys, intent actions, service keys and the enums shared across the app.
 */
public class AppConstants {

	/** Ad networks; the chosen one is stored by name under ADS_CK_KEY. */
	public enum AdProvider {
		DEFAULT, FACEBOOK, MOPUB, HEYZAP, MOBC, ADM, STA, ADSOTA
	}

	public enum TopListType {
		TOP_HOT, TOP_NEW, TOP_DOWNLOAD
	}

	// ads (preference keys)
	public static final String ADS_CK_KEY = "_ads_ck";
	public static final String ADS_SEARCH_KEY = "_ads_search";
	public static final String ADS_LIST_KEY = "_ads_list";
	public static final String ADS_DPL_DL_KEY = "_ads_dpl_dl";

	// home store positions (preference keys)
	public static final String POS1_APP_KEY = "_pos1_app";
	public static final String POS2_GAME_KEY = "_pos2_game";
	public static final String POS3_EBOOK_KEY = "_pos3_ebook";
	public static final String POS4_COMIC_KEY = "_pos4_comic";
	public static final String POS5_FILM_KEY = "_pos5_film";
	public static final String POS6_WALLPAPER_KEY = "_pos6_wallpaper";
	public static final String POS7_RINGTONE_KEY = "_pos7_ringtone";
	public static final String POS8_EVRIRA_KEY = "_pos8_evrira";

	public static final String FORCE_AFILM_KEY = "_force_afilm";

	// service actions
	public static final String FC_DL_ENQUEUE_KEY = "_fc_dl_enqueue";
	public static final String SHOW_NOTI_UDAA_KEY = "_show_noti_udaa";

	// Parse
	public static final String PARSE_CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY";
	public static final String PARSE_SECRET_KEY = "YOUR_PARSE_SECRET_KEY";
	/** The "from" value of pushes sent by the store's server. */
	public static final String PARSE_HOST = "api.store.example";
	/**
	 * Action of the broadcast that the Parse push library sends when a push arrives.
	 */
	public static final String PARSE_PUSH_RECEIVE_ACTION = "com.parse.push.intent.RECEIVE";

	// Twitter
	public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	/** Name of the OAuth redirect query parameter. */
	public static final String KEY_REDIRECT_URI = "redirect_uri";

	// YouTube
	public static final String YOUTUBE_PLAYLISTS_URL = "https://www.googleapis.com/youtube/v3/playlists"
			+ "?part=snippet,contentDetails&channelId=YOUR_YOUTUBE_CHANNEL_ID&maxResults=50&key=YOUR_YOUTUBE_API_KEY";
	/**
	 * Lists the videos of one playlist. The playlist id and the page size appear as the
	 * _PLAYLIST_ID_ and _MAX_RESULTS_ tokens in the query.
	 */
	public static final String YOUTUBE_PLAYLIST_ITEMS_URL = "https://www.googleapis.com/youtube/v3/playlistItems"
			+ "?part=snippet&playlistId=_PLAYLIST_ID_&maxResults=_MAX_RESULTS_&key=YOUR_YOUTUBE_API_KEY";
}
