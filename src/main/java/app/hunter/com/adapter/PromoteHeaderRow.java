/*
 * Renders a row of store shortcut labels whose text comes from a string-array resource. Store
 * names saved in preferences replace the defaults at fixed slots. Each inflateView call clears the
 * container and rebuilds one label per name, tagging each with the MainTab for its position. A tap
 * broadcasts the "switch_store_from_box_store_in_home" action with that tag under "menu_tag", so a
 * receiver can switch the shown store. When a view is passed in, its holder is reused and only the
 * labels are rebuilt.
 */
package app.hunter.com.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.hunter.com.AppVnApplication;
import app.hunter.com.R;
import app.hunter.com.commons.AppConstants;
import app.hunter.com.commons.SessionManager;
import app.hunter.com.display.MainTab;

public class PromoteHeaderRow implements AdapterItem {

	/**
	 * Used for the top and bottom outer margin of each label; horizontalMargin serves as the side
	 * margins and as padding on all four sides.
	 */
	private int verticalMargin;
	private int horizontalMargin;
	private String[] storeNames;
	private FragmentActivity activity;

	public PromoteHeaderRow(FragmentActivity activity, Typeface typeface, int verticalMargin, int horizontalMargin) {
		this.verticalMargin = verticalMargin;
		this.horizontalMargin = horizontalMargin;
		this.activity = activity;
	}

	@Override
	public int getViewType() {
		return MixedItemAdapter2.PromoteType.PROMOTE_STORES.ordinal();
	}

	@Override
	public View inflateView(LayoutInflater inflater, View view) {
		StoresHolder holder;
		if (view == null) {
			holder = new StoresHolder();
			view = inflater.inflate(R.layout.promote_store_holder, null);
			holder.storesContainer = (LinearLayout)view.findViewById(R.id.storesContainer);
			view.setTag(holder);
		} else {
			holder = (StoresHolder)view.getTag();
		}	
		// A reused view still holds the labels from its last bind, so they are removed before new
		// ones are added.
		holder.storesContainer.removeAllViews();
		// Reread on every bind, so a changed saved name shows the next time the row is drawn.
		storeNames = loadStoreNames();
		for (int i = 0; i < storeNames.length; i++) {
			View view1 = inflater.inflate(R.layout.store_holder_item, null);
			final TextView titleView = (TextView) view1.findViewById(R.id.store_title);
			// The tag is the MainTab name for this slot and is read back in the click handler:
			// index 0 maps to SHOP, 1 to FILMS, and so on through 5 to RINGTONES.
			titleView.setTag(getStoreType(i).toString());
			titleView.setText(storeNames[i]);
			titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String menuTag = titleView.getTag().toString();
					Intent i = new Intent();
					i.setAction("switch_store_from_box_store_in_home");
					Bundle b = new Bundle();
					b.putString("menu_tag", menuTag);
					i.putExtras(b);
					activity.sendBroadcast(i);
				}
			});
			
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
					, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margins go on the layout params of the item view, while the padding is set on
			// the title itself.
			param.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
			titleView.setPadding(horizontalMargin, horizontalMargin, horizontalMargin, horizontalMargin);
			holder.storesContainer.addView(view1, param);
		}
		return view;
	}
	
	/**
	 * Starts from the resource array and overwrites a slot from 0 to 5 with the parsed saved name
	 * for each key that is non-empty. Empty or missing keys keep the resource default. Any
	 * non-empty key writes into slots up to 5, so the array then needs at least six entries.
	 */
	private String[] loadStoreNames(){
		String[] dataDefaultStore = activity.getResources().getStringArray(R.array.stores_item);
		String ebook_name=AppVnApplication.getPrefs().getString(AppConstants.POS3_EBOOK_KEY,"");
		String comic_name=AppVnApplication.getPrefs().getString(AppConstants.POS4_COMIC_KEY,"");
		String film_name=AppVnApplication.getPrefs().getString(AppConstants.POS5_FILM_KEY,"");
		String wallpaper_name=AppVnApplication.getPrefs().getString(AppConstants.POS6_WALLPAPER_KEY,"");
		String ringtone_name=AppVnApplication.getPrefs().getString(AppConstants.POS7_RINGTONE_KEY,"");
		String evrira_name=AppVnApplication.getPrefs().getString(AppConstants.POS8_EVRIRA_KEY,"");

		// Slot order matches getStoreType: slot 0 takes the EVRIRA key and maps to SHOP, 1 film, 2
		// comic, 3 ebook, 4 wallpaper, 5 ringtone.
		if(!TextUtils.isEmpty(evrira_name)){
			dataDefaultStore[0]=SessionManager.parseStoreName(evrira_name);
		}
		if(!TextUtils.isEmpty(film_name)){
			dataDefaultStore[1]=SessionManager.parseStoreName(film_name);
		}
		if(!TextUtils.isEmpty(comic_name)){
			dataDefaultStore[2]=SessionManager.parseStoreName(comic_name);
		}
		if(!TextUtils.isEmpty(ebook_name)){
			dataDefaultStore[3]=SessionManager.parseStoreName(ebook_name);
		}
		if(!TextUtils.isEmpty(wallpaper_name)){
			dataDefaultStore[4]=SessionManager.parseStoreName(wallpaper_name);
		}
		if(!TextUtils.isEmpty(ringtone_name)){
			dataDefaultStore[5]=SessionManager.parseStoreName(ringtone_name);
		}
		
		return dataDefaultStore;
	}

	/**
	 * Maps a label position to its MainTab; positions past 5 fall back to FILMS.
	 */
	private static MainTab getStoreType(int i) {
		MainTab mainTab;
		switch (i) {
		case 0:
			mainTab = MainTab.SHOP;
			break;
		case 1:
			mainTab = MainTab.FILMS;
			break;
		case 2:
			mainTab = MainTab.COMICS;
			break;
		case 3:
			mainTab = MainTab.EBOOKS;
			break;
		case 4:
			mainTab = MainTab.WALLPAPERS;
			break;
		case 5:
			mainTab = MainTab.RINGTONES ;
			break;
		default:
			mainTab = MainTab.FILMS;
			break;
		}
		return mainTab;
	}
	
	private class StoresHolder {
		private LinearLayout storesContainer;
	}
}
