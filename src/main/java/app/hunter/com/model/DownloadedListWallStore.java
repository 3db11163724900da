/*
 * Pairs a title with a list of wallpaper paths held by reference; getCount reports 0 when no list
 * was set.
 */
package app.hunter.com.model;

import java.util.List;

/**
 * A titled group of downloaded wallpapers (file paths) ("tile" is the group title).
 */
public class DownloadedListWallStore {
	private String tile;
	private List<String> listItems;

	public String getTile() {
		return tile;
	}

	public void setTile(String tile) {
		this.tile = tile;
	}

	public List<String> getListItems() {
		return listItems;
	}

	public void setListItems(List<String> listItems) {
		this.listItems = listItems;
	}

	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	/**
	 * remove(int) binds to the index overload, not remove(Object), so deleteItem(0) drops the
	 * first path even though the elements are Strings.
	 */
	public void deleteItem(int index) {
		listItems.remove(index);
	}
}
