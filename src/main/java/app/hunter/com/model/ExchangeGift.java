/*
 * Immutable triple: id, description and type are set once by the constructor, have no setters and
 * are not checked, so any may be null.
 */
package app.hunter.com.model;

/**
 * A shop item the user wants to exchange for tym.
 */
public class ExchangeGift {
	private String id;
	private String description;
	private String type;

	public ExchangeGift(String id, String description, String type) {
		this.id = id;
		this.description = description;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public String getType() {
		return type;
	}
}
