/*
 * Pairs a title with a list of favorites held by reference; getCount is 0 for an unset list.
 */
package app.hunter.com.model;

import java.util.List;

/**
 * A titled group of favorites of one store ("tile" is the group title).
 */
public class FavoritedItemsAStore {
	private String tile;
	private List<FavoriteItem> listItems;

	public String getTile() {
		return tile;
	}

	public void setTile(String tile) {
		this.tile = tile;
	}

	public List<FavoriteItem> getListItems() {
		return listItems;
	}

	public void setListItems(List<FavoriteItem> listItems) {
		this.listItems = listItems;
	}

	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	/**
	 * Removes from the shared list, so the caller's list shrinks too; a null list throws
	 * NullPointerException.
	 */
	public void deleteItem(int index) {
		listItems.remove(index);
	}
}
