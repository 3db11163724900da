/*
 * iconRes and titleRes start at 0, which is no valid Android resource id, and menuTag starts null,
 * so all three need setting.
 */
package app.hunter.com.model;

import app.hunter.com.display.MainTab;

/**
 * A row of the side menu: icon and title resources and the tab it opens.
 */
public class MenuListItem {
	public int iconRes;
	public int titleRes;
	private MainTab menuTag;

	public MainTab getMenuTag() {
		return menuTag;
	}

	public void setMenuTag(MainTab menuTag) {
		this.menuTag = menuTag;
	}
}
