package app.util;

import android.content.Context;

/**
 * Converts a size in pixels to a WebView font size, which is in CSS pixels (density independent).
 */
public class FontScaler {
	private final float density;

	public FontScaler(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public float pixelsToTextSize(int px) {
		return px / density;
	}
}
