package com.zalvonex.android.core;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class Views {

	private Views() {
	}

	/**
	 * Does nothing for a null view.
	 */
	public static void safeInvalidate(View view) {
		if (view != null)
			view.invalidate();
	}

	public static void goneIfEmpty(View view, String s) {
		Check.notNull(view);

		// GONE, not INVISIBLE, so an empty field takes no layout space.
		view.setVisibility(Strings.isEmpty(s) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Makes a bitmap background of the given view repeat in both directions.
	 */
	public static void fixBackgroundRepeat(View view) {
		if (view == null)
			return;

		Drawable bg = view.getBackground();
		if (bg == null)
			return;

		if (bg instanceof BitmapDrawable) {
			BitmapDrawable bmp = (BitmapDrawable) bg;
			bmp.mutate(); // make sure that we aren't sharing state anymore
			// Without the mutate, the tile mode would change on every drawable loaded from the
			// same resource.
			bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}
	}
}
