/*
 * Gives subclasses a fixed creation order and one way of styling the action bar. onCreate calls
 * four empty hooks, fills in the default background, and applies the bar at once when the theme
 * supplies one. Toolbar screens get the same styling later through setupToolbar, once their layout
 * exists. The options menu and back handling are shared as well: the downloads item opens
 * ContentManagementActivity, and back closes an open drawer before leaving.
 */
package app.hunter.com;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * Base of the screens that are opened from somewhere else and go back there: the action bar shows
 * the up arrow, and up or back finishes the screen.
 * <p>
 * onCreate runs the hooks initData, initServices, loadTitle and setupLayout in this order, so the
 * code a subclass runs right after super.onCreate already has their results. A subclass that sets
 * its layout itself then calls setupToolbar (or initToolbar / setupDrawer, the same thing) with the
 * ids of its Toolbar and DrawerLayout, -1 for none. A screen with a Toolbar needs a theme without
 * the window action bar (AppTheme.NoActionBar).
 */
public class BaseBackActivity extends ActionBarActivity {

	/** Title set by loadTitle; used when actionBarTitle is not set. */
	protected String title;
	/** Title set by the subclass (initData); takes the place of title. */
	protected String actionBarTitle;
	/** Background of the action bar; the brand colour unless the subclass sets one in initData. */
	protected Drawable actionBarBackground;
	/**
	 * Stays null until applyActionBar runs; until then setActionBarTitle only stores the title,
	 * which applyActionBar applies later.
	 */
	protected ActionBar actionBar;
	/** The view of the action bar: the Toolbar, or the window's action bar view. */
	protected View actionBarView;

	/**
	 * Stays null unless setupToolbar was given a drawer id; onBackPressed then goes straight to
	 * the default behaviour.
	 */
	private DrawerLayout drawerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initServices();
		loadTitle();
		// The brand colour is only filled in when the hooks left the field null, so a background
		// set in initData is kept.
		if (actionBarBackground == null) {
			actionBarBackground = new ColorDrawable(getResources().getColor(R.color.app_indicator));
		}
		setupLayout();

		// A theme with the window action bar has it now; a Toolbar screen gets its bar in
		// setupToolbar.
		if (getSupportActionBar() != null) {
			// Looks up the window's own action bar view by the support library's id; the result
			// can be null if no such view exists.
			actionBarView = getWindow().getDecorView().findViewById(R.id.action_bar);
			applyActionBar();
		}
	}

	/**
	 * Reads the intent and sets up what the screen needs before its views exist.
	 */
	protected void initData() {
	}

	/**
	 * Sets up the services (requests, databases) the screen uses.
	 */
	protected void initServices() {
	}

	/**
	 * Sets title.
	 */
	protected void loadTitle() {
	}

	/**
	 * Sets the content view, for a screen that does not set it after super.onCreate.
	 */
	protected void setupLayout() {
	}

	/**
	 * @param toolbarId the Toolbar to use as the action bar, -1 to keep the window's action bar
	 * @param drawerId the DrawerLayout of the layout, -1 for none; back closes it when it is open
	 */
	protected void setupToolbar(int toolbarId, int drawerId) {
		if (toolbarId != -1) {
			Toolbar toolbar = (Toolbar) findViewById(toolbarId);
			// An id that is not in the layout leaves the window's bar in place rather than
			// throwing.
			if (toolbar != null) {
				setSupportActionBar(toolbar);
				actionBarView = toolbar;
			}
		}
		if (drawerId != -1) {
			drawerLayout = (DrawerLayout) findViewById(drawerId);
		}
		if (getSupportActionBar() != null) {
			// A Toolbar stored just above is kept; the window's bar view is only looked up when
			// nothing was found.
			if (actionBarView == null) {
				actionBarView = getWindow().getDecorView().findViewById(R.id.action_bar);
			}
			applyActionBar();
		}
	}

	/** Same as setupToolbar. */
	protected void initToolbar(int toolbarId, int drawerId) {
		setupToolbar(toolbarId, drawerId);
	}

	/** Same as setupToolbar. */
	protected void setupDrawer(int toolbarId, int drawerId) {
		setupToolbar(toolbarId, drawerId);
	}

	protected void setActionBarTitle(String actionBarTitle) {
		this.actionBarTitle = actionBarTitle;
		if (actionBar != null) {
			actionBar.setTitle(actionBarTitle);
		}
	}

	/**
	 * Callers check getSupportActionBar for null first, since this dereferences it. The title
	 * comes from actionBarTitle, else from title, and stays at the default when both are null.
	 */
	private void applyActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(actionBarBackground);
		if (actionBarTitle != null) {
			actionBar.setTitle(actionBarTitle);
		} else if (title != null) {
			actionBar.setTitle(title);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Every subclass gets menu_back's items; the super call's result decides whether the menu
		// is shown.
		getMenuInflater().inflate(R.menu.menu_back, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Through onBackPressed, so a screen that answers its caller on back (SettingActivity)
			// does so on up too.
			onBackPressed();
			return true;
		case R.id.menu_downloading:
			startActivity(new Intent(this, ContentManagementActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		// An open drawer is closed first, so leaving the screen takes a second press.
		if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
			return;
		}
		super.onBackPressed();
	}
}
