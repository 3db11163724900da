/*
 * Three public fields with no constructor or logic; each stays null until assigned.
 */
package app.hunter.com.model;

import android.graphics.drawable.Drawable;

/**
 * An APK found on the SD card that is not installed yet.
 */
public class DescriptionDownloadedFile {
	public String fileTitle;
	public String filePath;
	public Drawable fileImage;
}
