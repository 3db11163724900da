/*
 * Mutable holder for a category's int id, name, avatar and int total, each with a getter and
 * setter; numbers are 0 and strings null until set.
 */
package app.hunter.com.model;

/**
 * A category of a store, as CategoryFragment reads it.
 */
public class CategoryItem {
	private int id;
	private String categoryName;
	private String avatar;
	/**
	 * Stored as given; nothing here derives it.
	 */
	private int total;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
