/*
 * Holds everything the store shows for one item: identity and links, pricing and purchase state,
 * gift box data, an attached application, descriptions, rating figures, int status flags,
 * counters, and lists of comments, versions, screenshots and related items. Every private field
 * has a plain getter and setter, and the three public fields are written directly by the adapters.
 * Two extra getters return existing fields under other names. The nested Version and RelatedItem
 * records are Serializable too, because writing this item also writes every non-transient field it
 * holds.
 */
package app.hunter.com.model;

import java.io.Serializable;
import java.util.List;

/**
 * An app/content item of the store as the list and detail parsers fill it (JsonUtil). It is cached
 * with an ObjectOutputStream and passed in Bundles, so it and its nested items are Serializable.
 */
public class ContentItemInfo implements Serializable {
	/**
	 * Fixed so items cached earlier still read back while the fields stay compatible; changing it
	 * makes those cached items fail to deserialise.
	 */
	private static final long serialVersionUID = 1L;

	/** The ad banner of the detail ("data_ads"); null when the server sends none. */
	public BannerItem bannerItem;
	/** List state set by the adapters: 0 = download, 1 = open, 2 = update. */
	public int localAppStatus;
	/** Set by the adapters while a download of this item runs. */
	public boolean isDownloading;
	private String title;
	private String applicationId;
	private String packageName;
	private String avatar;
	private String author;
	private String version;
	private String type;
	private String rootLink;
	/**
	 * size and sizeInString are independent: setting the number does not reformat the text, so
	 * each must be set on its own.
	 */
	private double size;
	private String sizeInString;
	/**
	 * price and price2 are two separate ints, 0 until set, and not tied to the per-version prices
	 * held in Version.
	 */
	private int price;
	private int price2;
	/**
	 * bought, giftbox and giftboxDaysToGet are ints stored as the setters receive them, 0 when
	 * never set; nothing here checks their range.
	 */
	private int bought;
	private int giftbox;
	private int giftboxDaysToGet;
	private String giftCodeId;
	/**
	 * The three attachApplication fields describe one other item and are set one by one, so a
	 * caller can leave them partly filled.
	 */
	private String attachApplicationSlug;
	private String attachApplicationAvatar;
	private String attachApplicationTitle;
	private String shortDescription;
	private String description;
	/**
	 * rating is stored, not computed: nothing here derives it from sumRate and totalRate, so an
	 * item that received only the sums reports a rating of 0.
	 */
	private int sumRate;
	private int totalRate;
	private float rating;
	/**
	 * hasPromotion, isNew, isHot, isUpdate, is_game and updateFree are int flags rather than
	 * booleans, so any number the setter receives is kept.
	 */
	private int hasPromotion;
	/**
	 * installed is its own boolean and is not linked to localAppStatus; either can change without
	 * the other.
	 */
	private boolean installed;
	private String changeLog;
	private int isNew;
	private int isHot;
	private int isUpdate;
	private int totalComments;
	private int totalViews;
	/**
	 * tag and tags are two separate strings; neither is split from or joined into the other here.
	 */
	private String tag;
	private String tags;
	/**
	 * versionId is an int, while each entry of versions carries its own id; nothing here ties the
	 * two together.
	 */
	private int versionId;
	/**
	 * time, user_played and published are kept as strings exactly as set; nothing here parses them
	 * into numbers or dates.
	 */
	private String time;
	private String user_played;
	private int is_game;
	private String published;
	private int updateFree;
	/**
	 * The four lists are null until set, and the getters return the stored list itself, so changes
	 * made through a getter change this item. They must be Serializable lists such as ArrayList
	 * for caching to work.
	 */
	private List<CommentItem> comments;
	private List<Version> versions;
	private List<String> screenShots;
	private List<RelatedItem> relatedItems;
	private String videoLink;
	/**
	 * A long, separate from the string applicationId.
	 */
	private long appvnId;
	private String permissions;
	private String gpLink;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRootLink() {
		return rootLink;
	}

	public void setRootLink(String rootLink) {
		this.rootLink = rootLink;
	}

	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		this.size = size;
	}

	public String getSizeInString() {
		return sizeInString;
	}

	public void setSizeInString(String sizeInString) {
		this.sizeInString = sizeInString;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getPrice2() {
		return price2;
	}

	public void setPrice2(int price2) {
		this.price2 = price2;
	}

	public int getBought() {
		return bought;
	}

	public void setBought(int bought) {
		this.bought = bought;
	}

	public int getGiftbox() {
		return giftbox;
	}

	public void setGiftbox(int giftbox) {
		this.giftbox = giftbox;
	}

	public int getGiftboxDaysToGet() {
		return giftboxDaysToGet;
	}

	public void setGiftboxDaysToGet(int giftboxDaysToGet) {
		this.giftboxDaysToGet = giftboxDaysToGet;
	}

	public String getGiftCodeId() {
		return giftCodeId;
	}

	public void setGiftCodeId(String giftCodeId) {
		this.giftCodeId = giftCodeId;
	}

	public String getAttachApplicationSlug() {
		return attachApplicationSlug;
	}

	public void setAttachApplicationSlug(String attachApplicationSlug) {
		this.attachApplicationSlug = attachApplicationSlug;
	}

	public String getAttachApplicationAvatar() {
		return attachApplicationAvatar;
	}

	public void setAttachApplicationAvatar(String attachApplicationAvatar) {
		this.attachApplicationAvatar = attachApplicationAvatar;
	}

	public String getAttachApplicationTitle() {
		return attachApplicationTitle;
	}

	public void setAttachApplicationTitle(String attachApplicationTitle) {
		this.attachApplicationTitle = attachApplicationTitle;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getSumRate() {
		return sumRate;
	}

	public void setSumRate(int sumRate) {
		this.sumRate = sumRate;
	}

	public int getTotalRate() {
		return totalRate;
	}

	public void setTotalRate(int totalRate) {
		this.totalRate = totalRate;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public int getHasPromotion() {
		return hasPromotion;
	}

	public void setHasPromotion(int hasPromotion) {
		this.hasPromotion = hasPromotion;
	}

	public boolean isInstalled() {
		// Returns only the stored flag; it does not check the device.
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public String getChangeLog() {
		return changeLog;
	}

	public void setChangeLog(String changeLog) {
		this.changeLog = changeLog;
	}

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	public int getIsHot() {
		return isHot;
	}

	public void setIsHot(int isHot) {
		this.isHot = isHot;
	}

	public int getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}

	public int getTotalComments() {
		return totalComments;
	}

	public void setTotalComments(int totalComments) {
		this.totalComments = totalComments;
	}

	public int getTotalViews() {
		return totalViews;
	}

	public void setTotalViews(int totalViews) {
		this.totalViews = totalViews;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public int getVersionId() {
		return versionId;
	}

	public void setVersionId(int versionId) {
		this.versionId = versionId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUser_played() {
		return user_played;
	}

	public void setUser_played(String user_played) {
		this.user_played = user_played;
	}

	public int getIs_game() {
		return is_game;
	}

	public void setIs_game(int is_game) {
		this.is_game = is_game;
	}

	public String getPublished() {
		return published;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public int getUpdateFree() {
		return updateFree;
	}

	public void setUpdateFree(int updateFree) {
		this.updateFree = updateFree;
	}

	public List<CommentItem> getComments() {
		return comments;
	}

	public void setComments(List<CommentItem> comments) {
		this.comments = comments;
	}

	public List<Version> getVersions() {
		return versions;
	}

	public void setVersions(List<Version> versions) {
		this.versions = versions;
	}

	public List<String> getScreenShots() {
		return screenShots;
	}

	public void setScreenShots(List<String> screenShots) {
		this.screenShots = screenShots;
	}

	public List<RelatedItem> getRelatedItems() {
		return relatedItems;
	}

	public void setRelatedItems(List<RelatedItem> relatedItems) {
		this.relatedItems = relatedItems;
	}

	public String getVideoLink() {
		return videoLink;
	}

	public void setVideoLink(String videoLink) {
		this.videoLink = videoLink;
	}

	public long getAppvnId() {
		return appvnId;
	}

	public void setAppvnId(long appvnId) {
		this.appvnId = appvnId;
	}

	public String getPermissions() {
		return permissions;
	}

	public void setPermissions(String permissions) {
		this.permissions = permissions;
	}

	public String getGpLink() {
		return gpLink;
	}

	public void setGpLink(String gpLink) {
		this.gpLink = gpLink;
	}

	/**
	 * The store type of the item; the detail parser fills {@link #setType(String)} from
	 * "application_type".
	 */
	public String getApplicationType() {
		// Reads the same field as getType, so the two always agree.
		return type;
	}

	/**
	 * The screenshot URLs; the detail parser reads them from the "images" array.
	 */
	public List<String> getImages() {
		// Returns the same list as getScreenShots; setScreenShots changes what both return.
		return screenShots;
	}

	/**
	 * One entry of the version list of a content detail (newest first), as JsonUtil.parseContentDetail
	 * builds it.
	 */
	public static class Version implements Serializable {
		/**
		 * Fixed for the same caching reason as the outer class.
		 */
		private static final long serialVersionUID = 1L;

		private String name;
		private String changeLog;
		private int id;
		/**
		 * A long, unlike the outer item's double size.
		 */
		private long size;
		private int price1;
		private int price2;
		private String compatibility;

		/**
		 * The constructor fixes name, changeLog, id and size; price1, price2 and compatibility
		 * have setters only and stay 0 or null when the parser skips them.
		 */
		public Version(String name, String changeLog, int id, long size) {
			this.name = name;
			this.changeLog = changeLog;
			this.id = id;
			this.size = size;
		}

		public String getName() {
			return name;
		}

		public String getChangeLog() {
			return changeLog;
		}

		public int getId() {
			return id;
		}

		public long getSize() {
			return size;
		}

		public int getPrice1() {
			return price1;
		}

		public void setPrice1(int price1) {
			this.price1 = price1;
		}

		public int getPrice2() {
			return price2;
		}

		public void setPrice2(int price2) {
			this.price2 = price2;
		}

		public String getCompatibility() {
			return compatibility;
		}

		public void setCompatibility(String compatibility) {
			this.compatibility = compatibility;
		}
	}

	/**
	 * A related application shown under a content detail. The slug is an application id, or a
	 * market/http link that is opened directly.
	 */
	public static class RelatedItem implements Serializable {
		/**
		 * Fixed so cached related items keep deserialising while the fields stay compatible.
		 */
		private static final long serialVersionUID = 1L;

		private String author;
		private String iconUrl;
		private String name;
		private String slug;
		/**
		 * price and price2 are 0 until set; the author, icon, name and slug strings are null until
		 * set.
		 */
		private int price;
		private int price2;

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSlug() {
			return slug;
		}

		public void setSlug(String slug) {
			this.slug = slug;
		}

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public int getPrice2() {
			return price2;
		}

		public void setPrice2(int price2) {
			this.price2 = price2;
		}
	}
}
