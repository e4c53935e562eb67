/*
 * Picks black or white for text shown over a background colour, judged by the colour's perceived
 * brightness.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {
	/** The colour that reads on the given background: white on a dark one, black on a light one. */
	public static int getContrastColor(int background) {
		// Weighted luminance scaled to 0..1, ignoring alpha. Pure red gives 0.299, so white;
		// yellow (255,255,0) gives 0.886, so black.
		double luminance = (0.299 * Color.red(background) + 0.587 * Color.green(background)
				+ 0.114 * Color.blue(background)) / 255;
		return luminance > 0.5 ? Color.BLACK : Color.WHITE;
	}
}
