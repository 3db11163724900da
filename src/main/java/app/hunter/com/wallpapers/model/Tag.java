/*
 * Mutable holder of a tag's int id, name and slug; same shape as Category but a separate type.
 */
package app.hunter.com.wallpapers.model;

public class Tag {
	private int id;
	private String name;
	private String slug;

	public Tag(int id, String name, String slug) {
		this.id = id;
		this.name = name;
		this.slug = slug;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public String getSlug() {
		return slug;
	}
}
