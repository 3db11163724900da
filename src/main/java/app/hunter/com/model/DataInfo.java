/*
 * Holds one login session with its user settings. token, exp, gameid and appid are set only by the
 * constructor and have no setters, so changing them means building a new instance; the other five
 * fields can be changed later through setters.
 */
package app.hunter.com.model;

/**
 * The session and settings read from the encrypted data file (CommonUtils.loadDataInfo).
 */
public class DataInfo {
	private String token;
	private String exp;
	private int gameid;
	private int appid;
	private boolean loadImage;
	private String socialToken;
	private int login_type;
	private boolean lock;
	private String lang;

	/**
	 * The constructor leaves loadImage and lock false, login_type 0, and socialToken and lang null
	 * until their setters run.
	 */
	public DataInfo(String token, String exp, int gameid, int appid) {
		this.token = token;
		this.exp = exp;
		this.gameid = gameid;
		this.appid = appid;
	}

	public String getToken() {
		return token;
	}

	public String getExp() {
		return exp;
	}

	public int getGameid() {
		return gameid;
	}

	public int getAppid() {
		return appid;
	}

	public boolean isLoadImage() {
		return loadImage;
	}

	public void setLoadImage(boolean loadImage) {
		this.loadImage = loadImage;
	}

	public String getSocialToken() {
		return socialToken;
	}

	public void setSocialToken(String socialToken) {
		this.socialToken = socialToken;
	}

	public int getLogin_type() {
		return login_type;
	}

	public void setLogin_type(int login_type) {
		this.login_type = login_type;
	}

	public boolean isLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}
}
