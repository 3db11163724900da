/*
 * Pairs a title with a list of ringtones; setListItems keeps the caller's list itself, not a copy,
 * so deleteItem removes from that same list.
 */
package app.hunter.com.model;

import app.hunter.com.ringtones.model.RingtoneItem;
import java.util.List;

/**
 * A titled group of downloaded ringtones ("tile" is the group title).
 */
public class DownloadedListRingStore {
	private String tile;
	private List<RingtoneItem> listItems;

	public String getTile() {
		return tile;
	}

	public void setTile(String tile) {
		this.tile = tile;
	}

	public List<RingtoneItem> getListItems() {
		return listItems;
	}

	public void setListItems(List<RingtoneItem> listItems) {
		this.listItems = listItems;
	}

	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	/**
	 * The index must be in 0..getCount()-1, or List.remove throws IndexOutOfBoundsException; an
	 * unset list throws NullPointerException.
	 */
	public void deleteItem(int index) {
		listItems.remove(index);
	}
}
