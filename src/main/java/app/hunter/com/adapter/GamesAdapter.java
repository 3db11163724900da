/*
 * Pages for one game category: page 0 is a CategoryFragment, and every later page is a
 * CategoryListFragment whose arguments carry its tab title, the category id and name, and the
 * store. The list fragments are kept in an array so that setItemInfo can pass an item to the one
 * at a given position. setPrimaryItem starts loading the shown page and, when the page differs
 * from lastPosition, sends a screen-view hit: page 1 as TopNew and any later page as TopDownload.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import app.hunter.com.AppVnApplication;
import app.hunter.com.fragment.CategoryFragment;
import app.hunter.com.fragment.CategoryListFragment;
import app.hunter.com.model.ContentItemInfo;

import com.google.android.gms.analytics.HitBuilders;

public class GamesAdapter extends FragmentStatePagerAdapter {
	
	private Context context;
	private String storeName = "game";
	
    protected String[] titles;
    private CategoryListFragment fragments[];
    
    private int cateId;
    private String cateName;
    
    private String screenName = "CategoryGame";
    private int lastPosition = -1;
    
    public GamesAdapter(Context context, FragmentManager fm, String[] titles, int cid, String cName, String store) {
        super(fm);
        this.context = context;
        this.titles = titles;
        
		this.cateId = cid;
		this.cateName=cName;
		
		this.storeName = store;
        
        // Sized to the titles. Only slots that getItem has filled for positions above 0 can be
        // used by setItemInfo; slot 0 is never set.
        fragments = new CategoryListFragment[titles.length];
    }

    @Override
    public Fragment getItem(int position) {
    	 Log.e("CategoryFragmentAdapter", "get pos:" + position);
       if (position == 0) {
    	   return CategoryFragment.newInstance();
    	   
       }else {
    		fragments[position] = new CategoryListFragment();
    		Bundle b = new Bundle();
    		b.putString("_top_", this.titles[position]);
    		b.putInt("cate_id", this.cateId);
    		b.putString("cate_name", this.cateName);
    		b.putString("_store_", this.storeName);
    		fragments[position].setArguments(b);
    		
    		return fragments[position];
    	}
    }

    public void setItemInfo(ContentItemInfo info,int position){
    	fragments[position].addToFavorites(info);
    }
    
    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
    
    @Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		if (position == 0) { // category
			CategoryFragment f = (CategoryFragment) object;
			// The category page loads the "game" store itself, whatever store was passed to the
			// constructor.
			f.loadForStore("game");
			
			if(position != lastPosition){
				screenName = "/CategoryGame/";
				if(AppVnApplication.getTracker() != null){
					AppVnApplication.getTracker().setScreenName(screenName+"[4.0]"); 
					AppVnApplication.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
				}
				Log.e("CategoryGame", "setView:" + screenName);
			}
			lastPosition = position;
		} else if (position > 0) { // store, game
			CategoryListFragment f = (CategoryListFragment) object;
			f.loadContent();
			
			if(position != lastPosition){
				// E.g. page 1 is tracked as "/CategoryGame/TopNew", while pages 2 and above all
				// share "/CategoryGame/TopDownload".
				if(position == 1){
					screenName = "/CategoryGame/TopNew";					
				}else{
					screenName = "/CategoryGame/TopDownload";
				}
				
				Log.e("CategoryGame", "setView:" + screenName);
				if(AppVnApplication.getTracker() != null){
					AppVnApplication.getTracker().setScreenName(screenName+"[4.0]"); 
					AppVnApplication.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
				}
			}
				
			lastPosition = position;
		}
	} 
    
}
