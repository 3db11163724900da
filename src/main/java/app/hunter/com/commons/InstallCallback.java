/*
 * Install outcome hooks; InstallTask invokes onSuccess or onFailure, never onStart.
 */
package app.hunter.com.commons;

public interface InstallCallback {

	void onFailure();

	void onStart();

	void onSuccess();
}
