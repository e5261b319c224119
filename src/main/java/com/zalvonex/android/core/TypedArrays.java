/*
 * Recycles a TypedArray, doing nothing for null and discarding any exception that recycle throws.
 */
package com.zalvonex.android.core;

import android.content.res.TypedArray;

public final class TypedArrays {

	private TypedArrays() {
	}

	public static void recycle(TypedArray typedArray) {
		if (typedArray == null)
			return;

		try {
			typedArray.recycle();
		} catch (Exception e) {
			// RuntimeException: Recycled twice.
		}
	}
}
