/*
 * Mutable holder for one downloaded file with its size, path, type and several icon forms. The
 * cover path, Drawable, Bitmap and resource ids are independent fields with no rule choosing among
 * them, so a reader must check which one is set.
 */
package app.hunter.com.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * A downloaded file of the "downloaded" screen. type is "DAPP", "DCOMIC", "DFILM" or "DEBOOK".
 */
public class DownloadedItem {
	/** Path of a cached cover image, for comics, ebooks and films. */
	public String iconPath;
	private String name;
	/**
	 * A long, so sizes past Integer.MAX_VALUE bytes fit without overflow; 0 until set.
	 */
	private long size;
	private String path;
	private String type;
	private Drawable iconDrawable;
	private Bitmap icon;
	/**
	 * Both resource-id fields start at 0, which Android never assigns to a real resource, so 0
	 * means unset.
	 */
	private int iconResDefault;
	private int imageResId;
	private boolean check;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Drawable getIconDrawable() {
		return iconDrawable;
	}

	public void setIconDrawable(Drawable iconDrawable) {
		this.iconDrawable = iconDrawable;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public int getIconResDefault() {
		return iconResDefault;
	}

	public void setIconResDefault(int iconResDefault) {
		this.iconResDefault = iconResDefault;
	}

	public int getImageResId() {
		return imageResId;
	}

	public void setImageResId(int imageResId) {
		this.imageResId = imageResId;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
