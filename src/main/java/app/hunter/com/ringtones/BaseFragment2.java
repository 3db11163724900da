/*
 * Base fragment for ringtone screens. onCreate stores the host activity and sets up shared
 * services before subclasses use them: display options that show ic_mp3 while loading, for an
 * empty URI and on failure, with memory and disk caching; the image loader with a default
 * configuration; the RingtonePlayer singleton; the Volley RequestManager; and the RingtoneApi
 * instance. The Volley listener fields are not assigned here. The launch helpers start an activity
 * from this fragment, with or without extras.
 */
package app.hunter.com.ringtones;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import app.hunter.com.R;
import app.hunter.com.network.RequestManager;
import app.hunter.com.ringtones.api.RingtoneApi;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.volley.Response;

import org.json.JSONObject;

public class BaseFragment2 extends Fragment {
	protected FragmentActivity activity;
	protected Response.Listener<JSONObject> successListener;
	protected Response.Listener<JSONObject> cacheListener;
	protected Response.ErrorListener errorListener;
	protected Response.ErrorListener secondErrorListener;	
	protected RingtoneApi ringtoneApi;
	
	protected DisplayImageOptions displayOptions;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// onCreate follows onAttach, so getActivity() already returns the host here, before it is
		// passed to the initializers below.
		activity = getActivity();
		
		// Init UIL
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_mp3)
				.showImageForEmptyUri(R.drawable.ic_mp3)
				.showImageOnFail(R.drawable.ic_mp3)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		
		// Init Media Player
		RingtonePlayer.getInstance(activity);
		
		// RequestManager for VolleyLibrary
		RequestManager.init(activity);
		
		// RingtoneApi
		ringtoneApi = RingtoneApi.getInstance().init(activity, "apiKey");
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	
	protected void launchActivity(Activity fromActivity, Class<?> toActivity) {
		Intent startingIntent = new Intent(fromActivity, toActivity);
		startActivity(startingIntent);
	}
	
	protected void launchActivityWithExtras(Activity fromActivity, Class<?> toActivity, Bundle extras) {
		Intent startingIntent = new Intent(fromActivity, toActivity);
		startingIntent.putExtras(extras);
		startActivity(startingIntent);
	}
}
