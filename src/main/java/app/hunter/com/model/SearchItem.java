package app.hunter.com.model;

import app.hunter.com.adapter.ListRow;

/**
 * A search result row; each kind of result builds its own view.
 */
public abstract class SearchItem implements ListRow {
	/** Set on the last row when no more results follow. */
	public boolean isFullList;
}
