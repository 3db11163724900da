/*
 * Public fields with no logic; each, including the preview list, starts null.
 */
package app.hunter.com.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A collection promoted on the home screen. Cached with an ObjectOutputStream, so Serializable.
 */
public class PromoteCollectionItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String collectionId;
	public String collectionName;
	public String collectionCoverImg;
	public String collectionDesctiption;
	/** At most three preview apps. */
	public ArrayList<CollectionItem> collectionItems;

	/**
	 * A preview app of the collection.
	 */
	public class CollectionItem implements Serializable {
		/**
		 * CollectionItem is a non-static inner class, so each instance holds a hidden reference to
		 * its PromoteCollectionItem, which is written along with it when serialized, and creating
		 * one needs outer.new CollectionItem().
		 */
		private static final long serialVersionUID = 1L;

		public String itemName;
		public String itemAvatar;
		public String packageName;
	}
}
