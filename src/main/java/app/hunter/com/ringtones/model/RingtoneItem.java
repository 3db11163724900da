package app.hunter.com.ringtones.model;

/**
 * A ringtone, online (JsonUtils.parseRingtones) or a local file (AudioUtils). The accessors have
 * generic names; the callers use them as follows:
 * title = image URL, ownerName = ringtone name, artist = singer, imageUrl = duration text
 * ("m:ss" from the server, milliseconds for local files), license = play/download URL (href),
 * downloadUrl = server id, duration = type id, fileSize = singer id, extra = local file path,
 * kind = size text.
 */
public class RingtoneItem {
	/** Playback position in milliseconds, set by the list adapters. */
	public int id;
	/** Total playback duration in milliseconds, set by the list adapters. */
	public int sortOrder;
	/** True while the ringtone is loading. */
	public boolean defaultRingtone;
	/** One-shot flag: playback has just finished. */
	public boolean playing;
	private String title;
	private String ownerName;
	private String artist;
	private String imageUrl;
	private String license;
	private String downloadUrl;
	private int duration;
	private int fileSize;
	private String extra;
	private String rootLink;
	private String lyric;
	private int publish;
	private String createdTime;
	private String hrefHigh;
	private String kind;
	private boolean selected;
	private boolean favorite;
	private boolean downloaded;

	/**
	 * A local file: name, image URL (empty), artist, duration in milliseconds, file path.
	 */
	public RingtoneItem(String name, String image, String artist, String duration, String path) {
		this.ownerName = name;
		this.title = image;
		this.artist = artist;
		this.imageUrl = duration;
		this.extra = path;
	}

	/**
	 * An online ringtone, with the fields of the server JSON.
	 */
	public RingtoneItem(String image, String singer, String rootLink, int typeId, int singerId, String id, String duration, String lyric, String name, int publish, String createdTime, String href, String hrefHigh) {
		this.title = image;
		this.artist = singer;
		this.rootLink = rootLink;
		this.duration = typeId;
		this.fileSize = singerId;
		this.downloadUrl = id;
		this.imageUrl = duration;
		this.lyric = lyric;
		this.ownerName = name;
		this.publish = publish;
		this.createdTime = createdTime;
		this.license = href;
		this.hrefHigh = hrefHigh;
	}

	public String getTitle() {
		return title;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getArtist() {
		return artist;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLicense() {
		return license;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getDuration() {
		return duration;
	}

	public int getFileSize() {
		return fileSize;
	}

	public String getExtra() {
		return extra;
	}

	public String getRootLink() {
		return rootLink;
	}

	public String getLyric() {
		return lyric;
	}

	public int getPublish() {
		return publish;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public String getHrefHigh() {
		return hrefHigh;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}
}
