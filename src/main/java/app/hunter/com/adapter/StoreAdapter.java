/*
 * Shows the store tiles of a home grid, one tile per store that the on-off settings allow. setup
 * builds shownPositions, which maps each tile index to a fixed store position from 0 to 7. getView
 * uses that position to pick the tile's name, background and icon. Tapping a tile picks the
 * store's MainTab through storeForPosition and either hands it to the callback or, when there is
 * no callback, sends it as a broadcast.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.display.MainTab;
import app.hunter.com.listeners.MainTabListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class StoreAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions;
	private Typeface typeface;
	private FragmentActivity activity;
	private MainTabListener callback;
	
	private static final String TAG = "CollectionItemAdapter";

	private String[] storeNames;
	/** The positions (0 to 7) of the tiles shown, in order. */
	private ArrayList<Integer> shownPositions = new ArrayList<Integer>();

	/**
	 * Uses the store names from the app's string array. Their order must match the positions used
	 * by the mapping methods below.
	 */
	public StoreAdapter(FragmentActivity activity, MainTabListener customCallback) {
		setup(activity, customCallback, 
				activity.getResources().getStringArray(R.array.stores_item));
	}
	
	public StoreAdapter(FragmentActivity activity,  MainTabListener customCallback, 
			String[] storeNames) {
		setup(activity, customCallback, storeNames);
	}
	
	private void setup(FragmentActivity activity, MainTabListener customCallback,
			String[] storeNames) {
		this.activity = activity;
		callback = customCallback;
		this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The shared loader singleton is initialised with default settings each time an adapter is
		// set up.
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(activity);
		imageLoader.init(config);
		// A placeholder is shown while loading, for empty URIs and on failure. Images are cached
		// in memory and on disc and drawn with rounded corners of radius 8.
		displayOptions = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.ic_loadxam)
						.showImageForEmptyUri(R.drawable.ic_loadxam)
						.showImageOnFail(R.drawable.ic_loadxam).cacheInMemory(true).cacheOnDisc(true)
						.considerExifParams(true).displayer(new RoundedBitmapDisplayer(8))
						.build();
		typeface = Typeface.createFromAsset(activity.getAssets(),"fonts/Roboto-Medium.ttf");
		this.storeNames = storeNames;
		// A store that the server config switches off gets no tile, as it gets no menu row.
		for (int i = 0; i < storeNames.length; i++) {
			if (AppVnApplication.onOffSettings == null || AppVnApplication.onOffSettings.isOn(storeForPosition(i))) {
				shownPositions.add(i);
			}
		}
	}
	
	@Override
	public int getCount() {
		// Counts the shown tiles, not the store names.
		return shownPositions.size();
	}

	@Override
	public Object getItem(int position) {
		// No item objects are supplied; each tile handles its own click in getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int tile, View convertView, ViewGroup parent) {
		// tile is the grid index, and position is the fixed store position it maps to. The click
		// handler captures position.
		final int position = shownPositions.get(tile);
		ViewHolder holder;
		if (convertView == null){
			convertView = inflater.inflate(R.layout.home_item_store, null);
			holder = new ViewHolder();
			holder.container= (LinearLayout)convertView.findViewById(R.id.container);
			holder.imageView = (ImageView)convertView.findViewById(R.id.store_image);
			holder.nameView = (TextView)convertView.findViewById(R.id.store_name);
			holder.nameView.setTypeface(typeface);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.container.setBackgroundResource(backgroundForPosition(position));
		holder.nameView.setText(storeNames[position]);
		holder.imageView.setImageResource(iconForPosition(position));
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "onClick-switchstore-pos=" + position);
				Log.d(TAG, "onClick-switchstore-menu=" + storeForPosition(position).toString());
				// Without a callback, the choice goes out as a broadcast whose menu_tag extra
				// holds the MainTab's text.
				if (callback==null) {
					Intent intent  = new Intent();
					intent.setAction("switch_store_from_box_store_in_home");
					Bundle b = new Bundle();
					b.putString("menu_tag", storeForPosition(position).toString());
					intent.putExtras(b);
					activity.sendBroadcast(intent);
				} else
				callback.onMainTabSelected(storeForPosition(position));
			}
		});
		return convertView;
	}

	/**
	 * Maps a store position to its tab. Any position outside 0 to 7 falls back to APPS.
	 */
	public static MainTab storeForPosition(int position) {
		MainTab menu = MainTab.APPS;
		switch(position){
			case 0:
				menu = MainTab.APPS;
				break;
			case 1:
				menu = MainTab.GAMES;
				break;
			case 2:
				menu = MainTab.EBOOKS;
				break;
			case 3:
				menu = MainTab.COMICS;
				break;
			case 4:
				menu = MainTab.FILMS;
				break;
			case 5:
				menu = MainTab.WALLPAPERS;
				break;
			case 6:
				menu = MainTab.RINGTONES;
				break;
			case 7:
				menu = MainTab.SHOP;
				break;
		}
		return menu;
	}
	
	/**
	 * Positions 0 and 1 share the app background, and positions outside 0 to 7 get it too.
	 */
	private int backgroundForPosition(int position) {
        int backgroundRes = R.drawable.btn_square_app;
        switch(position){
        case 0:
        	backgroundRes = R.drawable.btn_square_app;
        	break;
        case 1:
        	backgroundRes = R.drawable.btn_square_app;
        	break;
        case 2:
        	backgroundRes = R.drawable.btn_square_ebook;
        	break;
        case 3:
        	backgroundRes = R.drawable.btn_square_comic;
        	break;
        case 4:
        	backgroundRes = R.drawable.btn_square_film;
        	break;
        case 5:
        	backgroundRes = R.drawable.btn_square_wall;
        	break;
        case 6:
        	backgroundRes = R.drawable.btn_square_ring;
        	break;
        case 7:
        	backgroundRes = R.drawable.btn_square_appvn;
        	break;
        }
        return backgroundRes;
	}

	/**
	 * Positions outside 0 to 7 fall back to the app icon.
	 */
	private int iconForPosition(int position) {
        int iconRes = R.drawable.ic_store_app;
        switch(position){
        case 0:
        	iconRes = R.drawable.ic_store_app;
        	break;
        case 1:
        	iconRes = R.drawable.ic_store_game;
        	break;
        case 2:
        	iconRes = R.drawable.ic_store_ebook;
        	break;
        case 3:
        	iconRes = R.drawable.ic_store_comic;
        	break;
        case 4:
        	iconRes = R.drawable.ic_store_film;
        	break;
        case 5:
        	iconRes = R.drawable.ic_store_wall;
        	break;
        case 6:
        	iconRes = R.drawable.ic_store_ring;
        	break;
        case 7:
        	iconRes = R.drawable.ic_store_evrira;
        	break;
        }
        return iconRes;
	}

    private static class ViewHolder {
        private TextView nameView;
        private ImageView imageView;
        private LinearLayout container;
    }

}
