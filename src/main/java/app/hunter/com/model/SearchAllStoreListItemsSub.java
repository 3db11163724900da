/*
 * Same shape as the app search group but with SubItem rows. getCount returns the stored server
 * total, not listItems.size(), unlike the downloaded and favorite list holders.
 */
package app.hunter.com.model;

import app.hunter.com.films.model.SubItem;
import java.util.List;

/**
 * Search results of a sub store (films, comics, ebooks): title ("tile"), total count on the server
 * and the first results.
 */
public class SearchAllStoreListItemsSub {
	private String tile;
	private int count;
	private List<SubItem> listItems;

	public String getTile() {
		return tile;
	}

	public void setTile(String tile) {
		this.tile = tile;
	}

	/**
	 * Never derived from the list; set it with setCount, or it stays 0 even when listItems holds
	 * rows.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<SubItem> getListItems() {
		return listItems;
	}

	public void setListItems(List<SubItem> listItems) {
		this.listItems = listItems;
	}
}
