/*
 * Read-only record: the constructor sets all six fields and only getters exist, so an instance
 * never changes after creation.
 */
package app.hunter.com.model;

/**
 * A purchase record parsed from six comma-separated fields (AppUtil.parseBuyItem); the third field
 * is numeric.
 */
public class BuyItem {
	private String orderId;
	private String packageName;
	/**
	 * A long, so purchase times beyond the int range fit.
	 */
	private long purchaseTime;
	private String productId;
	private String purchaseToken;
	private String payload;

	/**
	 * Nothing is checked: null strings and any long value are stored as given.
	 */
	public BuyItem(String orderId, String packageName, long purchaseTime, String productId, String purchaseToken, String payload) {
		this.orderId = orderId;
		this.packageName = packageName;
		this.purchaseTime = purchaseTime;
		this.productId = productId;
		this.purchaseToken = purchaseToken;
		this.payload = payload;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPackageName() {
		return packageName;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public String getProductId() {
		return productId;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public String getPayload() {
		return payload;
	}
}
