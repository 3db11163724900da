/*
 * Holds a user's profile and three tym balances. userId, status, force_update and error are public
 * fields, while the other fields go through getters and setters. No constructor or checks are
 * declared, so unset strings stay null and unset numbers stay zero. A caller should test error
 * before trusting the other values.
 */
package app.hunter.com.model;

/**
 * The logged-in user's profile and tym balances.
 */
public class UserInfo {
	public int userId;
	/** "unactive" until the account is activated. */
	public String status;
	/**
	 * Plain int with no checks; it reads 0 when never set.
	 */
	public int force_update;
	/** Set instead of the other fields when the request failed. */
	public String error;
	private String userName;
	private String fullName;
	private String email;
	private String avatarUrl;
	private String birthday;
	private String gender;
	/**
	 * The three balances are plain ints, and their setters accept any value, negatives included.
	 */
	private int greenTym;
	private int purpleTym;
	private int yellowTym;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getGreenTym() {
		return greenTym;
	}

	public void setGreenTym(int greenTym) {
		this.greenTym = greenTym;
	}

	public int getPurpleTym() {
		return purpleTym;
	}

	public void setPurpleTym(int purpleTym) {
		this.purpleTym = purpleTym;
	}

	public int getYellowTym() {
		return yellowTym;
	}

	public void setYellowTym(int yellowTym) {
		this.yellowTym = yellowTym;
	}
}
