/*
 * Four public fields with no logic; versionID is a long, appID a String.
 */
package app.hunter.com.model;

/**
 * What a download-link request was made for; handed back to the link callback.
 */
public class GetDownloadLinkParams {
	public String tag;
	public String topType;
	public String appID;
	public long versionID;
}
