/*
 * Describes one news-feed post plus, in static nested classes, its comments, likes and liking
 * users. FBFeedItem is Serializable, and every field it holds, including the NewsFeed in
 * extraData, must be serializable too, or writing the cached feed fails with
 * NotSerializableException. The nested FBComments, FBLikes and FBUser are not Serializable, and no
 * FBFeedItem field refers to them, so they never enter that cache.
 */
package app.hunter.com.model;

import java.io.Serializable;
import java.util.List;

/**
 * A post of the news feed. order 1 ranks "[sNews]" posts first, 2 the others. The feed is cached
 * with an ObjectOutputStream, so Serializable.
 */
public class FBFeedItem implements Serializable {
	/**
	 * Fixed so a feed cached before a compatible class change still reads back.
	 */
	private static final long serialVersionUID = 1L;

	/** Creation time as sent by the feed. */
	public long created;
	/**
	 * isYouTubeLink and youtubelink are set separately; nothing here keeps the flag in step with
	 * the link.
	 */
	public boolean isYouTubeLink;
	public String youtubelink;
	/** The app linked from the post, loaded on demand. */
	public NewsFeed extraData;
	/** Set once extraData was requested. */
	public boolean isRequesteExtra;
	/**
	 * extraData and isRequesteExtra are kept apart, so a post can be requested while extraData is
	 * still null.
	 */
	private String id;
	private String message;
	private String pictureURL;
	/**
	 * This likeCount is separate from FBLikes.likeCount; updating one does not change the other.
	 */
	private int likeCount;
	private boolean canLike;
	private boolean userLike;
	private int commentCount;
	/**
	 * 0 until set, a value outside both ranks.
	 */
	private int order;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPictureURL() {
		return pictureURL;
	}

	public void setPictureURL(String pictureURL) {
		this.pictureURL = pictureURL;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public boolean isCanLike() {
		return canLike;
	}

	public void setCanLike(boolean canLike) {
		this.canLike = canLike;
	}

	public boolean isUserLike() {
		return userLike;
	}

	public void setUserLike(boolean userLike) {
		this.userLike = userLike;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * A comment on a post; time in unix seconds.
	 */
	public static class FBComments {
		private String id;
		private String name;
		private String avatar;
		private String content;
		/**
		 * Multiply by 1000 before building a java.util.Date, which takes milliseconds: 1,500 s
		 * becomes 1,500,000 ms.
		 */
		private long time;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}
	}

	/**
	 * The likes of a post and the users who liked it.
	 */
	public static class FBLikes {
		/**
		 * Holds the like count and the user's own like state apart from the post fields, with no
		 * link back to the post.
		 */
		private int likeCount;
		private boolean userLikes;
		private List<FBUser> likesPersons;

		public int getLikeCount() {
			return likeCount;
		}

		public void setLikeCount(int likeCount) {
			this.likeCount = likeCount;
		}

		public boolean isUserLikes() {
			return userLikes;
		}

		public void setUserLikes(boolean userLikes) {
			this.userLikes = userLikes;
		}

		public List<FBUser> getLikesPersons() {
			return likesPersons;
		}

		public void setLikesPersons(List<FBUser> likesPersons) {
			this.likesPersons = likesPersons;
		}
	}

	/**
	 * A Facebook user: id, name and picture URL.
	 */
	public static class FBUser {
		/**
		 * Plain getter and setter bean; pic is kept as given, with no URL checks.
		 */
		private String id;
		private String name;
		private String pic;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}
	}
}
