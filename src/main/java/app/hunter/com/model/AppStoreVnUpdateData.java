/*
 * Holds one message string, which stays null until setMessContent is called; there is no other
 * state.
 */
package app.hunter.com.model;

/**
 * Update notes shown by the change-log dialog (view.ChangeLog).
 */
public class AppStoreVnUpdateData {
	private String messContent;

	public String getMessContent() {
		return messContent;
	}

	public void setMessContent(String messContent) {
		this.messContent = messContent;
	}
}
