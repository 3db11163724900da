/*
 * Mutable bean for one gift-shop item, with a getter and setter per field and a nested Sponsor
 * bean holding an image and a slug. No constructor is declared, so every string and the sponsor
 * start null and both ints start at zero until a setter runs. Nothing checks the values, so a
 * negative or zero price or stock passes through unchanged.
 */
package app.hunter.com.model;

/**
 * An item of the gift shop; price is in yellow tym, available is the stock left.
 */
public class ShopItem {
	private String id;
	private String name;
	private String description;
	private String type;
	private String image;
	private int price;
	/**
	 * Not compared with price or checked for zero here; a caller decides what zero stock means.
	 */
	private int available;
	/**
	 * Stays null unless setSponsor is called, so callers must allow for an item without a sponsor.
	 */
	private Sponsor sponsor;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getAvailable() {
		return available;
	}

	public void setAvailable(int available) {
		this.available = available;
	}

	public Sponsor getSponsor() {
		return sponsor;
	}

	public void setSponsor(Sponsor sponsor) {
		this.sponsor = sponsor;
	}

	/**
	 * The sponsor of a shop item: its image and the slug of its app.
	 */
	public static class Sponsor {
		private String image;
		private String slug;

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getSlug() {
			return slug;
		}

		public void setSlug(String slug) {
			this.slug = slug;
		}
	}
}
