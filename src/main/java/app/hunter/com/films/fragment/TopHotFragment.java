/*
 * Builds a films-pager top list bound to one category by reusing the parent's arguments and adding
 * the parsed category id. It also lets the pager pick a store by its numeric id.
 */
package app.hunter.com.films.fragment;

import app.hunter.com.commons.AppConstants.TopListType;

/**
 * One top list (newest, hot, most downloaded) of a single category of the ebooks, comics or
 * films store, as shown in the tabs of CateContentFragment. The pager names the store by its id.
 */
public class TopHotFragment extends TopContentFragment {

	public static TopHotFragment newInstance(String requestTag, String category, String topKey,
			TopListType listType, String cateId) {
		TopHotFragment fragment = new TopHotFragment();
		fragment.setArguments(TopContentFragment.newInstance(requestTag, category, topKey, listType)
				.getArguments());
		int categoryId = 0;
		try {
			// Example: "12" gives 12, while "", null or "abc" throw NumberFormatException and
			// leave 0.
			categoryId = Integer.parseInt(cateId);
		} catch (NumberFormatException e) {
			// no category: the whole store
		}
		fragment.getArguments().putInt("category_id", categoryId);
		return fragment;
	}

	/** Shows the list of the store with this id (AppUtil.getCategoryId). */
	public void setStore(int storeId) {
		// Example: id 5 finds COMICS and calls setStore("COMICS"); an id that matches no store is
		// ignored.
		for (StoreCategory store : StoreCategory.values()) {
			if (store.storeId == storeId) {
				setStore(store.name());
				return;
			}
		}
	}
}
