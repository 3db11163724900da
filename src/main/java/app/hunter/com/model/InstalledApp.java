/*
 * Describes one installed app; packageName and versionName are public fields that also have
 * accessors, while versionCode is reachable only as a public field.
 */
package app.hunter.com.model;

import android.graphics.drawable.Drawable;
import java.io.Serializable;

/**
 * An app installed on the device. The list is written to a file with an ObjectOutputStream, so the
 * icon is transient and is null after reading the file back.
 */
public class InstalledApp implements Serializable {
	/**
	 * Fixed so a list written earlier still deserializes after compatible class changes.
	 */
	private static final long serialVersionUID = 1L;

	public String packageName;
	public String versionName;
	public int versionCode;
	private String name;
	private transient Drawable iconDrawable;
	/**
	 * Not transient, so the check state is saved and restored with the list, unlike the icon.
	 */
	private boolean check;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Drawable getIconDrawable() {
		return iconDrawable;
	}

	public void setIconDrawable(Drawable iconDrawable) {
		this.iconDrawable = iconDrawable;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
