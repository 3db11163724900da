/*
 * Holds the manifest's custom permission names as string constants. They sit in a nested class so
 * code can refer to them instead of repeating the literals.
 */
package app.hunter.com;

/**
 * The developer defined permissions of the manifest.
 */
public final class ManifestPermissions {
	public static final class Permissions {
		public static final String ACCESS_DOWNLOAD_MANAGER = "app.hunter.com.permission.ACCESS_DOWNLOAD_MANAGER";
		public static final String ACCESS_DOWNLOAD_MANAGER_ADVANCED = "app.hunter.com.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
		public static final String C2D_MESSAGE = "app.hunter.com.permission.C2D_MESSAGE";
		public static final String SEND_DOWNLOAD_COMPLETED_INTENTS = "app.hunter.com.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
	}
}
