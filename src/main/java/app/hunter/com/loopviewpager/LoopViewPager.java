/*
 * Plain ViewPager subclass with the two standard constructors and one helper that tells the
 * current adapter its data changed.
 */
package app.hunter.com.loopviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.view.ViewPager;

/**
 * ViewPager of the banner sliders (the auto-scrolling pager goes back to the first page after
 * the last). The banners are replaced while the pager shows them, so the pages are re-read
 * through notifyPagesChanged.
 */
public class LoopViewPager extends ViewPager {

	public LoopViewPager(Context context) {
		super(context);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Re-reads the pages after the adapter's banners changed. */
	public void notifyPagesChanged() {
		// Does nothing while no adapter is set, so callers need not check first.
		if (getAdapter() != null) {
			getAdapter().notifyDataSetChanged();
		}
	}
}
