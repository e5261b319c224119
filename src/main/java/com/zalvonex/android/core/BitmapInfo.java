/*
 * Immutable description of a resource to decode: its id, the expected size used for memory
 * estimates, and the pixel config. The constructor rejects a negative id, non-positive sizes or a
 * null config.
 */
package com.zalvonex.android.core;

import android.graphics.Bitmap;

public final class BitmapInfo {
	public final int resourceId;
	public final int targetWidth, targetHeight;
	public final Bitmap.Config config;

	public BitmapInfo(int resourceId, int targetWidth, int targetHeight, Bitmap.Config config) {
		super();

        Check.notNegative(resourceId);
        Check.positive(targetWidth);
        Check.positive(targetHeight);
		Check.notNull(config);

		this.resourceId = resourceId;
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
		this.config = config;
	}
}
