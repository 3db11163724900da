/*
 * Mutable holder with getters and setters for every private field; silent_update is the only
 * public field and is written directly.
 */
package app.hunter.com.model;

/**
 * A version of the store app itself, from the update check or from a downloaded update archive.
 */
public class AppvnVersion {
	/**
	 * False unless set; independent of force_update, which only the accessors reach.
	 */
	public boolean silent_update;
	/**
	 * An int build number, 0 until setBuild is called; version holds a text form separately, and
	 * nothing keeps the two in step.
	 */
	private int build;
	private String title;
	private String version;
	private String message;
	private boolean force_update;
	private String update_uri;
	/**
	 * An int, 0 when never set.
	 */
	private int dealer;
	private String country_code;

	public int getBuild() {
		return build;
	}

	public void setBuild(int build) {
		this.build = build;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isForce_update() {
		return force_update;
	}

	public void setForce_update(boolean force_update) {
		this.force_update = force_update;
	}

	public String getUpdate_uri() {
		return update_uri;
	}

	public void setUpdate_uri(String update_uri) {
		this.update_uri = update_uri;
	}

	public int getDealer() {
		return dealer;
	}

	public void setDealer(int dealer) {
		this.dealer = dealer;
	}

	public String getCountry_code() {
		return country_code;
	}

	public void setCountry_code(String country_code) {
		this.country_code = country_code;
	}
}
