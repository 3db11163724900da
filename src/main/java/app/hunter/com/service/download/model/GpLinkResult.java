package app.hunter.com.service.download.model;

/**
 * What GpLinkFetcher found for a package: the download URL, the "mda" value kept in the
 * preferences, and the app info text.
 */
public class GpLinkResult {
	private String downloadUrl;
	private String marketDa;
	private String appInfo;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getMarketDa() {
		return marketDa;
	}

	public void setMarketDa(String marketDa) {
		this.marketDa = marketDa;
	}

	public String getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(String appInfo) {
		this.appInfo = appInfo;
	}
}
