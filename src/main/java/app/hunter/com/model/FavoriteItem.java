/*
 * Immutable: all four values are set once by the constructor and have no setters, so changing a
 * favorite means building a new FavoriteItem.
 */
package app.hunter.com.model;

/**
 * A favorite of the user: id, name, icon URL and store type (e.g. "wallpapers").
 */
public class FavoriteItem {
	private String fId;
	private String fName;
	private String fIcon;
	private String fType;

	public FavoriteItem(String fId, String fName, String fIcon, String fType) {
		this.fId = fId;
		this.fName = fName;
		this.fIcon = fIcon;
		this.fType = fType;
	}

	public String getfId() {
		return fId;
	}

	public String getfName() {
		return fName;
	}

	public String getfIcon() {
		return fIcon;
	}

	public String getfType() {
		return fType;
	}
}
