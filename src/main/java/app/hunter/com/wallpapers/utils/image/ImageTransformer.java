/*
 * Blurs a bitmap by shrinking it and scaling it back up with filtering, then darkens it with a
 * translucent black fill. A null source gives null.
 */
package app.hunter.com.wallpapers.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Makes the background of a category banner from its cover: a blurred, darkened copy, so the
 * sharp cover and the category name stand out in front of it.
 */
public class ImageTransformer {

	/** Share of the size the picture is shrunk to before it is stretched back (the blur). */
	private static final int SHRINK = 8;

	public static Bitmap transform(Bitmap source, Context context) {
		if (source == null) {
			return null;
		}
		// Math.max keeps each side at least 1 px, since a scaled bitmap cannot be 0 wide. For
		// example, 1080 x 1920 shrinks to 135 x 240, while a 5 px side becomes 1.
		int width = Math.max(1, source.getWidth() / SHRINK);
		int height = Math.max(1, source.getHeight() / SHRINK);
		Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
		// The copy is a mutable ARGB_8888 bitmap, which the Canvas below needs in order to draw on
		// it.
		Bitmap blurred = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true)
				.copy(Bitmap.Config.ARGB_8888, true);
		// An alpha of 96 out of 255 lays roughly 38% black over the picture.
		new Canvas(blurred).drawColor(Color.argb(96, 0, 0, 0));
		return blurred;
	}
}
