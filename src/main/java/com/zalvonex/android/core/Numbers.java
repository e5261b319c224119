/*
 * Converts and formats nullable numbers, passing null through as null or as an empty string.
 */
package com.zalvonex.android.core;

public final class Numbers {
	private Numbers() {
		// Utility class
	}

	public static Double valueOf(Integer value) {
		return (value == null ? null : value.doubleValue());
	}
	
	public static String format(double value, int precision) {
		Check.notNegative(precision);
		// String.format uses the default locale, so 3.14159 with precision 2 gives "3.14" or
		// "3,14" depending on that locale.
		return String.format("%." + precision + "f", value);
	}

	public static String formatCoordinates(Double latitude, Double longitude) {
		if (latitude == null || longitude == null) {
			return "";
		}
		int decimals = 2;
		String latitudeString = format(latitude, decimals);
		String longitudeString = format(longitude, decimals);
		return latitudeString + ", " + longitudeString;
	}

	public static Integer round(Double value) {
		if (value == null) {
			return null;
		}
		// Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2.
		return (int) Math.round(value);
	}
}
