/*
 * Pairs a title with a list of downloaded items; the list is stored and returned by reference, so
 * deleteItem also changes the caller's list.
 */
package app.hunter.com.model;

import java.util.List;

/**
 * A titled group of downloaded files of one store ("tile" is the group title).
 */
public class DownloadedListAStore {
	private String tile;
	private List<DownloadedItem> listItems;

	public String getTile() {
		return tile;
	}

	public void setTile(String tile) {
		this.tile = tile;
	}

	public List<DownloadedItem> getListItems() {
		return listItems;
	}

	public void setListItems(List<DownloadedItem> listItems) {
		this.listItems = listItems;
	}

	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	/**
	 * A null list throws NullPointerException here, even though getCount treats a null list as
	 * empty.
	 */
	public void deleteItem(int index) {
		listItems.remove(index);
	}
}
