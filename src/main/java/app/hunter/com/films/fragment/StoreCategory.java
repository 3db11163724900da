/*
 * Maps the pager's category names onto fixed store constants, each carrying the server store id,
 * category type and store name that the fragments send.
 */
package app.hunter.com.films.fragment;

/**
 * The media stores that share the films pager (FilmPagerAdapter): the category name it passes
 * ("Ebooks", "Comics", "Films") with the server's store id, the category type of the store and
 * the store name the item and category screens take.
 */
enum StoreCategory {
	EBOOKS(4, "ebook", "ebooks"), COMICS(5, "comic", "comics"), FILMS(6, "film", "films");

	final int storeId;
	final String categoryType;
	final String storeName;

	StoreCategory(int storeId, String categoryType, String storeName) {
		this.storeId = storeId;
		this.categoryType = categoryType;
		this.storeName = storeName;
	}

	/** The store of a category name, ignoring case; any other name is the films store. */
	static StoreCategory of(String category) {
		// Example: "comics" matches COMICS.name() ignoring case, while null or "Games" match
		// nothing and fall through to FILMS.
		for (StoreCategory store : values()) {
			if (store.name().equalsIgnoreCase(category)) {
				return store;
			}
		}
		return FILMS;
	}
}
