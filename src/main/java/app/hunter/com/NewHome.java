package app.hunter.com;

import android.util.TypedValue;
import android.view.View;

import app.hunter.com.display.MainTab;
import app.hunter.com.fragment.HomePromoteFragment2;
import app.hunter.com.listeners.DestroyListener;
import app.hunter.com.listeners.MainTabListener;
import app.hunter.com.listeners.RatingListener;

/**
 * Home screen hosting HomePromoteFragment2, with an action bar overlay that toggles with the
 * scroll offset.
 */
public class NewHome extends BaseBackActivity {
    private View rootView;

    private int actionBarHeight = 0;
    private int unusedOffset = 0;


    private boolean actionBarShown = true;


    private HomePromoteFragment2 contentFragment;

    @Override
    protected void setupLayout() {
        setContentView(R.layout.new_home_layout);
        // The tab, destroy and rating listeners are deliberately empty; this screen reacts to none
        // of them.
        contentFragment = HomePromoteFragment2.newInstance(new MainTabListener() {
            @Override
            public void onMainTabSelected(MainTab tab) {
            }
        }, new DestroyListener() {
            @Override
            public void onDestroy2() {
            }
        }, new RatingListener() {
            @Override
            public void onRatingChanged(float positiveRatingPercent, boolean hasRating) {
            }
        });
        getSupportFragmentManager().beginTransaction().replace(
                R.id.main_layout, contentFragment,
                HomePromoteFragment2.class.getSimpleName()).commit();
    }

    private View getActionBarView() {
        return actionBarView;
    }

    /**
     * Cached after the first non-zero result. The measured view height is preferred, and the
     * theme's actionBarSize is the fallback. Returns 0 if both give nothing, and retries on the
     * next call.
     */
    private int getActionBarHeight() {
        if (actionBarHeight == 0) {
            View ab = getActionBarView();
            if (ab != null) {
                // measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural height.
                ab.measure(0, 0); // measure first so the height is available
                actionBarHeight = ab.getMeasuredHeight();
            }
            if (actionBarHeight == 0) {
                TypedValue tv = new TypedValue();
                if (getTheme().resolveAttribute(
                        android.R.attr.actionBarSize, tv, true)) {
                    actionBarHeight = TypedValue
                            .complexToDimensionPixelSize(
                                    tv.data, getResources()
                                            .getDisplayMetrics());
                }
            }
        }
        return actionBarHeight;
    }

    private void showOverlay() {
        actionBarBackground.setAlpha(255);
        actionBar.setBackgroundDrawable(actionBarBackground);
    }

    private void onScrollChanged(int offset) {
        // Toggles only at the exact extremes: offset equal to minus the bar height shows the
        // overlay, and offset 0 hides it. Values in between leave the state unchanged.
        if (actionBarShown && offset == -getActionBarHeight()) {
            showOverlay();
            actionBarShown = false;
        } else if (!actionBarShown && offset == 0) {
            hideOverlay();
            actionBarShown = true;
        }
    }

    /**
     * Makes the bar background fully transparent and clears the title. showOverlay does not
     * restore the title.
     */
    private void hideOverlay(){
        actionBarBackground.setAlpha(0);
        actionBar.setBackgroundDrawable(actionBarBackground);
        setActionBarTitle("");
    }
}
