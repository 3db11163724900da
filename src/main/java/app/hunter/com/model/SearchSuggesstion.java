/*
 * Holds one search suggestion as four public strings set by the constructor; the fields stay
 * public, so any holder can change them afterwards.
 */
package app.hunter.com.model;

/**
 * A search suggestion: name, slug, bundle id and image URL.
 */
public class SearchSuggesstion {
	public String appTitle;
	public String appSlug;
	public String appBundle;
	public String appImg;

	public SearchSuggesstion(String appTitle, String appSlug, String appBundle, String appImg) {
		this.appTitle = appTitle;
		this.appSlug = appSlug;
		this.appBundle = appBundle;
		this.appImg = appImg;
	}
}
