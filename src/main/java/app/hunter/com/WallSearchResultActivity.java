/*
 * Reuses the category screen's paging, list and viewer hand-off and changes only the source. The
 * query extra becomes the title, each page is a search request, an empty first page shows a
 * no-result toast, and the viewer reports the search tab.
 */
package app.hunter.com;

import com.volley.Response;

import org.json.JSONObject;

/**
 * The wallpapers matching the query of the "searhc_query" extra (opened by WallSearchActivity;
 * "_store_" is not used, the search covers every category), most downloaded first, in rows of
 * two: the category screen's list, paged and opened the same way, filled from the search.
 */
public class WallSearchResultActivity extends WallInCatActivity {

	private String query = "";

	@Override
	protected void initData() {
		// A missing extra becomes an empty query rather than null, so the title and the requests
		// never receive null.
		query = getIntent().getStringExtra("searhc_query");
		if (query == null) {
			query = "";
		}
		// The category version of initData is not called, so catId keeps its default of 0.
		actionBarBackground = getResources().getDrawable(R.drawable.bg_actionbar_wallpapers);
	}

	@Override
	protected void loadTitle() {
		title = query;
	}

	@Override
	protected void requestPage(int page, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// The inherited TAG is used here as well, so the cancel in onDestroy also covers these
		// requests.
		api.search(TAG, 0, query, page, listener, errorListener, TAG);
	}

	@Override
	protected void onNothingFound() {
		AppVnApplication.showToast(getString(R.string.search_no_result, query), AppVnApplication.ToastType.INFO);
	}

	@Override
	protected String viewerTab() {
		return "search";
	}
}
