/*
 * Converts between density-independent pixels and physical pixels using the display's dpi relative
 * to the 160 dpi baseline.
 */
package com.zalvonex.android.core;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class Pixels {
	private Pixels() {
		// Utility class
	}

	public static float convertDpToPixel(float dp, Context context) {
		Check.notNegative(dp);
		Check.notNull(context);
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// At 480 dpi the factor is 3, so 10 dp gives 30 px; convertPixelsToDp divides by the same
		// factor.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	public static float convertPixelsToDp(float px, Context context) {
		Check.notNegative(px);
		Check.notNull(context);
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}
}
