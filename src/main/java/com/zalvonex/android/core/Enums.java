/*
 * Null-safe helpers that compare enum constants by identity.
 */
package com.zalvonex.android.core;

public final class Enums {
	private Enums() {
		// Utility class
	}

	/**
	 * Returns the constant's position in getEnumConstants order, or -1 for a null value.
	 */
	public static <T extends Enum<T>> int indexOf(Class<T> enumClass, T value) {
		Check.notNull(enumClass);
		if (value == null) {
			return -1;
		}
		T[] constants = enumClass.getEnumConstants();
		for (int i = 0; i < constants.length; i++) {
			if (value == constants[i]) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Two nulls count as equal; otherwise identity decides.
	 */
	public static <T extends Enum<T>> boolean same(Enum<T> a, Enum<T> b) {
		if (a == null && b == null) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}
		return a == b;
	}
}
