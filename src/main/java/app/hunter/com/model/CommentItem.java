/*
 * Holds a rating, user name, time text and body, with replies as nested CommentItems, so a thread
 * forms a tree of any depth.
 */
package app.hunter.com.model;

import java.io.Serializable;
import java.util.List;

/**
 * A user comment on a content item, with the replies to it. Held by ContentItemInfo, so Serializable.
 */
public class CommentItem implements Serializable {
	/**
	 * Fixed so comments inside cached items keep deserialising while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private float rate;
	private String username;
	private String time;
	private String content;
	/**
	 * The list passed in is stored as is, not copied. It is null after the no-arg constructor, and
	 * it must be a Serializable List such as ArrayList, or writing the item fails.
	 */
	private List<CommentItem> replyComments;

	public CommentItem() {
	}

	public CommentItem(float rate, String username, String time, String content, List<CommentItem> replyComments) {
		this.rate = rate;
		this.username = username;
		this.time = time;
		this.content = content;
		this.replyComments = replyComments;
	}

	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<CommentItem> getReplyComments() {
		return replyComments;
	}

	public void setReplyComments(List<CommentItem> replyComments) {
		this.replyComments = replyComments;
	}
}
