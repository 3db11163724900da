/*
 * Holds a title, a server total and a result list; the total is stored apart from the list, so a
 * count of 120 with 5 listed items is normal.
 */
package app.hunter.com.model;

import java.util.List;

/**
 * Search results of one store: title ("tile"), total count on the server and the first results.
 */
public class SearchAllStoreListItemsApp {
	private String tile;
	private int count;
	private List<SearchItem> listItems;

	public String getTile() {
		return tile;
	}

	public void setTile(String tile) {
		this.tile = tile;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<SearchItem> getListItems() {
		return listItems;
	}

	public void setListItems(List<SearchItem> listItems) {
		this.listItems = listItems;
	}
}
