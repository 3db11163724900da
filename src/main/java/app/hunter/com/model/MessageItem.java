/*
 * Mutable bean with one plain getter and setter per field and no checks; every String is null and
 * time is 0 until set.
 */
package app.hunter.com.model;

/**
 * A message of the user's inbox; status is "read" once read.
 */
public class MessageItem {
	private String message_id;
	private String title;
	private String content;
	private int time;
	/**
	 * A free String: nothing here limits it to known values, and an unset message has null status,
	 * not "read".
	 */
	private String status;
	private String link;

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
