/*
 * Plain data holder for one chapter or episode. Besides the server fields it carries check, the
 * selection flag used by the chapter dialog.
 */
package app.hunter.com.films.model;

/**
 * A chapter/episode of a film or comic; check marks it selected in the chapter dialog.
 */
public class Version {
	private String id;
	private String name;
	private String change_log;
	private int price;
	private int price_2;
	private int published;
	private int size;
	private int update_free;
	/**
	 * Defaults to false, so a new chapter starts unselected until setCheck marks it.
	 */
	private boolean check;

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

	public String getChange_log() {
		return change_log;
	}

	public void setChange_log(String change_log) {
		this.change_log = change_log;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getPrice_2() {
		return price_2;
	}

	public void setPrice_2(int price_2) {
		this.price_2 = price_2;
	}

	public int getPublished() {
		return published;
	}

	public void setPublished(int published) {
		this.published = published;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getUpdate_free() {
		return update_free;
	}

	public void setUpdate_free(int update_free) {
		this.update_free = update_free;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
