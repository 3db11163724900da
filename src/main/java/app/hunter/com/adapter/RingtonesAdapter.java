/*
 * Four ringtone pages: categories, new, hot and top download, each fragment taken from its class's
 * getInstance, with the ReceiverListener attached on pages 1 to 3. When the shown page changes,
 * setPrimaryItem first stops the player and clears the playing state of the page left, then starts
 * loading for the new page. lastPosition and currentItem hold the previously shown page between
 * calls.
 */
package app.hunter.com.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import app.hunter.com.R;
import app.hunter.com.listeners.ReceiverListener;
import app.hunter.com.ringtones.RingtonePlayer;
import app.hunter.com.ringtones.category.RingtoneCategoryFragment;
import app.hunter.com.ringtones.category.TopHotFragment;
import app.hunter.com.ringtones.category.TopRingtoneFragment;
import app.hunter.com.ringtones.category.TopRingtoneFragment2;

public class RingtonesAdapter extends CachedFragmentAdapter {
	private static final String TAG = "ViewPagerHomeAdapter";

	/**
	 * Static, so building another adapter replaces the titles for every existing instance.
	 */
	protected static String[] titles;
	private int pageCount; 

	private ReceiverListener listener; 
	private int lastPosition = -1;
	/**
	 * Holds the fragment last returned by getItem; an unknown position hits default and returns
	 * this previous value, which is null before any page is created.
	 */
	Fragment currentFragment; 
	private Object currentItem = null;

	public RingtonesAdapter(Context context, FragmentManager fm, ReceiverListener rlistener) {
		super(fm);
		RingtonesAdapter.titles = new String[] { 
			context.getString(R.string.categories), 
			context.getString(R.string.new_comics), 
			context.getString(R.string.hot_comics),
			context.getString(R.string.top_download)
			};
	    pageCount = RingtonesAdapter.titles.length;	  
	    
	    this.listener = rlistener;
	}


	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			currentFragment = RingtoneCategoryFragment.getInstance();
			break;
		case 1:
			currentFragment = TopRingtoneFragment.getInstance();
			((TopRingtoneFragment) currentFragment).setReceiverListener(this.listener);
			break;
		case 2:
			currentFragment = TopHotFragment.getInstance();
			((TopHotFragment)currentFragment).setReceiverListener(listener);
			break;
			
		case 3:
			currentFragment = TopRingtoneFragment2.getInstance();
			((TopRingtoneFragment2) currentFragment).setReceiverListener(this.listener);
			break;			
		default:
			break;
		}

		return currentFragment;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// Stop playing on page left...
		if(lastPosition != -1 && lastPosition!= position)
			onPageLeft(currentItem, lastPosition, position);
		// Updated only after onPageLeft, so that call still receives the page being left.
		currentItem = object;
		
		if (position == 0) // category
			((RingtoneCategoryFragment)object).loadCategories();
		else if (position == 1) // new: nothing to load here
		{
			
		}
		else if (position == 2) // toprt
			((TopHotFragment)object).startLoading();
		else if (position == 3) 
			((TopRingtoneFragment2) object).loadInitial();
		lastPosition = position;
	} 

	

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo wraps out-of-range positions, e.g. position 5 with four titles shows
		// titles[1].
		return titles[position % titles.length];
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * Resets the player and the playing state of the page that was left.
	 */
	private void onPageLeft(Object item, int fromPosition, int toPosition) {
		// The player stops before any of the guards below, so playback ends even when no page
		// state is reset.
		RingtonePlayer.stopPlaying();
		if (fromPosition == toPosition || fromPosition == -1) return;
		if (item == null) return;
		
		// The new page keeps no playing state, so only pages 2 and 3 need resetting.
		if (fromPosition == 1) 
			return;
		else if (fromPosition == 2)
			((TopHotFragment) item).clearPlayingState();
		else if (fromPosition == 3)
			((TopRingtoneFragment2) item).resetPlayingState();
	}
}
