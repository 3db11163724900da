/*
 * Public fields with no logic. ringItemsInfo is typed as List, so writing a PromoteItem works only
 * when the list assigned to it is itself Serializable, as ArrayList is; listImages is already
 * declared an ArrayList.
 */
package app.hunter.com.model;

import app.hunter.com.wallpapers.model.DownloadItem;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the home promote lists. HomePromoteFragment2 and CacheUtil write these lists with an
 * ObjectOutputStream, so this and the element types it holds are Serializable.
 */
public class PromoteItem implements Serializable {
	/**
	 * Fixed so cached lists written earlier still deserialize after compatible class changes.
	 */
	private static final long serialVersionUID = 1L;

	/** "android", "comic", "ebook", "film", "banner", "wall" or "ring". */
	public String type;
	public String packageName;
	public String applicationId;
	public String versionId;
	public String version;
	public String versionName;
	public String title;
	public String avatar;
	public String author;
	public String short_description;
	public String user_played;
	public String root_link;
	public String attach_application_slug;
	public String attach_application_avatar;
	public String clickUrl;
	public String url;
	/** Formatted size text; the numeric size is sizeDouble. */
	public String size;
	/**
	 * 0 until set; nothing keeps it in step with the size text.
	 */
	public double sizeDouble;
	public int giftbox;
	public int giftbox_days_to_get;
	public int price;
	public int price_2;
	public int bought;
	public int cateID;
	/** List state set by the adapters: 0 = download, 1 = open, 2 = update. */
	public int localAppStatus;
	/**
	 * A fresh item has localAppStatus 0, the download state, and both position flags false.
	 */
	public boolean firstPosition;
	public boolean lastPosition;
	/** Wallpapers of a "wall" promote. */
	public ArrayList<DownloadItem> listImages;
	/** Ringtones of a "ring" promote. */
	public List<RingPromoteItem> ringItemsInfo;
}
