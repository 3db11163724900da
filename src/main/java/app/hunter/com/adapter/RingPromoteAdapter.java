/*
 * Pages ringtone promotions in a view pager. getItem creates a new RingtoneFragment per position,
 * with the top type under "toptype" and the promotion under "info" in its arguments. The page
 * count and getPromote both read the list given to the constructor.
 */
package app.hunter.com.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import app.hunter.com.AppVnApplication;
import app.hunter.com.fragment.RingtoneFragment;
import app.hunter.com.listeners.DownloadEnqueueListener;
import app.hunter.com.model.RingPromoteItem;

import java.util.List;

public class RingPromoteAdapter extends FragmentStatePagerAdapter{

	private String topType;
	private List<RingPromoteItem> promotes;
	
	public RingPromoteAdapter(FragmentManager fm, Fragment fragment,
			List<RingPromoteItem> items, DownloadEnqueueListener listener,
			String topType) {
		super(fm);
		this.promotes = items;
		this.topType = topType;
	}

	@Override
	public Fragment getItem(int position) {
		RingtoneFragment fragment = new RingtoneFragment();
		Bundle bundle = new Bundle();
		bundle.putString("toptype", topType);
		bundle.putSerializable("info", promotes.get(position));
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		return promotes.size();
	}
	
	public RingPromoteItem getPromote(int position) {
		return promotes.get(position);
	}

	/**
	 * Width of a page as a fraction of the pager's measured width.
	 */
	@Override
	public float getPageWidth(int position) {
		// The ratio of previewRingtoneHeight to screenWidth sets the share of the pager width each
		// page takes, so more than one page shows at a time when the ratio is below 1.
		return AppVnApplication.previewRingtoneHeight / AppVnApplication.screenWidth;
	}
}
