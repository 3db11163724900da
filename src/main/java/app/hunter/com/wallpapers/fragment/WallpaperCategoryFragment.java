/*
 * Shows wallpaper categories in a three-column grid and opens a category screen with its id and
 * name when a cell is tapped. The categories come from one API request started by loadCategories,
 * and the response is parsed into the categories list before a grid adapter is built over it. The
 * list and the adapter outlive the view, so a recreated view reuses them, and the change-view menu
 * item is hidden whenever this fragment prepares the menu.
 */
package app.hunter.com.wallpapers.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import app.hunter.com.R;
import app.hunter.com.WallInCatActivity;

import com.volley.Response;
import com.volley.VolleyError;

import app.hunter.com.network.RequestManager;
import app.hunter.com.ringtones.adapter.CategoryGridAdapter;
import app.hunter.com.wallpapers.api.ApiClient;
import app.hunter.com.wallpapers.model.Category;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperCategoryFragment extends OptionsMenuFragment
						implements AdapterView.OnItemClickListener{

    /**
     * Used as the log tag in prepareOptionsMenu.
     */
    public static final String TAG = "WallpaperCategoryFragment";
    // objects
    private View rootView;
    private GridView gridView;
    private CategoryGridAdapter categoryAdapter;

    // data models
    private ArrayList<Category> categories;

    // api
    private ApiClient api;
    /**
     * Stays visible until a response is parsed without error, or until a recreated view finds an
     * existing adapter.
     */
    private LinearLayout loadingLayout;

    /**
     * Ensures categories are requested once per fragment instance, unless a request fails.
     */
    boolean loaded = false;

    // request listeners
    private Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {

	    @Override
	    public void onResponse(JSONObject response, String originalRequest) {
		    onCategoriesLoaded(response);
		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {

	    @Override
	    public void onErrorResponse(VolleyError error, String originalRequest) {
		    Log.d("JSON", error.toString());
		    // Clearing the flag lets the next loadCategories call send the request again.
		    loaded = false;
		}
	};

	/**
	 * Empty constructor
	 */
	public WallpaperCategoryFragment(){

	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Initialize api requests
        RequestManager.init(getActivity());
        // The client is set up here, so loadCategories works only after onCreate.
        api = ApiClient.getInstance().init(getActivity(), "apiKey");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_wallpaper_category, container, false);
        gridView = (GridView) rootView.findViewById(R.id.gvCategory);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.prbCategory);

        gridView.setOnItemClickListener(this);

        // Created once per fragment. loadCategories must run after onCreateView, because the response
        // adds to this list.
        if (categories == null) {
            categories = new ArrayList<>();
        } else if (categoryAdapter != null) {
            categoryAdapter = new CategoryGridAdapter(getActivity(), categories);
            gridView.setAdapter(categoryAdapter);
            gridView.setNumColumns(3);
            loadingLayout.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * The flag is set as soon as the request is queued, so repeated calls send only one request
     * until the error listener clears it.
     */
    public void loadCategories(){
        if(!loaded){
            api.getCategories(successListener, errorListener, "");
            loaded = true;
        }
    }

    private void onCategoriesLoaded(JSONObject json) {

        try {
            // Expects a "data" array whose items have an "id" string holding an integer, plus
            // "name" and "image".
            JSONArray jsonArray = json.getJSONArray("data");
            Log.v("CategoryFragment", "doSuccess-jsonArray: " + jsonArray);

            int jsonArrayLength = jsonArray.length();

            for (int i = 0; i < jsonArrayLength; i++) {

                JSONObject oneObject = jsonArray.getJSONObject(i);

                // If a JSONException stops the loop, the rows parsed before it stay in the list,
                // no adapter is set, and loaded stays true.
                int id = Integer.parseInt(oneObject.getString("id"));
                String name = oneObject.getString("name");
                String image = oneObject.getString("image");
                Log.e("CatFragment", "image: " + image);
                categories.add(new Category(id, name, image));
            }

            categoryAdapter = new CategoryGridAdapter(getActivity(), categories);
            gridView.setAdapter(categoryAdapter);
            gridView.setNumColumns(3);
            // The loading view hides only after a successful parse. A request error logs and allows
            // a retry, so the spinner stays.
            loadingLayout.setVisibility(View.GONE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static WallpaperCategoryFragment newInstance() {
        return new WallpaperCategoryFragment();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        // The tapped position indexes categories directly; its id and name are sent in the intent
        // extras.
        int catID = categories.get(pos).getId();
        String catName = categories.get(pos).getName();

        Intent intent = new Intent(getActivity(), WallInCatActivity.class);
        Bundle b = new Bundle();
        b.putInt("catID",catID);
        b.putString("catName", catName);
        intent.putExtras(b);
        startActivity(intent);
    }

	/**
	 * Hides the change-view item every time the menu is prepared while this fragment is showing.
	 */
	@Override
	public void prepareOptionsMenu(Menu menu) {
		Log.e(TAG, "xxx-onPrepareActionBar");
		
		for (int i = 0; i < menu.size(); i++) {
		    if (menu.getItem(i).getItemId() == R.id.menu_changeview) {
		        menu.getItem(i).setVisible(false);
		    }
		}
	}
    
}
