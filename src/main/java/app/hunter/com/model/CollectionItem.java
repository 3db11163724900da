/*
 * Two public fields and no methods; items stays null until a caller assigns a list.
 */
package app.hunter.com.model;

import java.util.ArrayList;

/**
 * One row of the collection list: its style and the collections shown in it.
 */
public class CollectionItem {
	public ArrayList<CollectionUnit> items;
	/** The row style number ("style3" or "3" gives 3). */
	public int type;
}
