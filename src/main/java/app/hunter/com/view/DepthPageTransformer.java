package app.hunter.com.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transition of the banner pagers: the page leaving to the right fades out and shrinks
 * into the depth while the next one slides over it.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View page, float position) {
		int pageWidth = page.getWidth();
		if (position < -1) {
			// off screen to the left
			page.setAlpha(0);
		} else if (position <= 0) {
			// the page moving to the left: the default slide
			page.setAlpha(1);
			page.setTranslationX(0);
			page.setScaleX(1);
			page.setScaleY(1);
		} else if (position <= 1) {
			// the page moving to the right: fade out and shrink in place
			page.setAlpha(1 - position);
			page.setTranslationX(pageWidth * -position);
			float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
			page.setScaleX(scale);
			page.setScaleY(scale);
		} else {
			// off screen to the right
			page.setAlpha(0);
		}
	}
}
