package android.app.wallpaper;

/**
 * The host's gap, not the app's: Robolectric's wallpaper shadow looks for this class on SDK 35,
 * which android-all 35 lacks; this empty one lets the shadow run.
 */
public final class WallpaperDescription {
}
