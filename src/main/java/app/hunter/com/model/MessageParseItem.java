/*
 * Serializable push message. The nine constructor values have getters only, so they are fixed once
 * built; isGP is the one mutable field and stays false until setIsGP runs.
 */
package app.hunter.com.model;

import java.io.Serializable;

/**
 * A push message (ParsePushReceiver); put in the notification Intent as "data".
 */
public class MessageParseItem implements Serializable {
	/**
	 * Fixed so the object read back from the Intent matches the class that wrote it across
	 * compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String message;
	private String type;
	private String store;
	private String appId;
	/**
	 * collectionId is an int while appId is a String; neither is checked.
	 */
	private int collectionId;
	private String collectionType;
	private String extraParam;
	private int extraAction;
	/**
	 * Left out of the constructor; the accessor pair is isGP/setIsGP.
	 */
	private boolean isGP;

	/**
	 * @param extraParam the "url" of the push
	 * @param extraAction the "force" flag of the push; 0 opens the home screen
	 */
	public MessageParseItem(String title, String message, String type, String store, String appId, int collectionId, String collectionType, String extraParam, int extraAction) {
		this.title = title;
		this.message = message;
		this.type = type;
		this.store = store;
		this.appId = appId;
		this.collectionId = collectionId;
		this.collectionType = collectionType;
		this.extraParam = extraParam;
		this.extraAction = extraAction;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getType() {
		return type;
	}

	public String getStore() {
		return store;
	}

	public String getAppId() {
		return appId;
	}

	public int getCollectionId() {
		return collectionId;
	}

	public String getCollectionType() {
		return collectionType;
	}

	public String getExtraParam() {
		return extraParam;
	}

	public int getExtraAction() {
		return extraAction;
	}

	public boolean isGP() {
		return isGP;
	}

	public void setIsGP(boolean isGP) {
		this.isGP = isGP;
	}
}
