/*
 * Converts integers from 1 to 3999 into Roman numerals by greedy subtraction.
 */
package com.zalvonex.android.core;

public final class RomanNumerals {
	private RomanNumerals() {
		// Utility class
	}

	public static String from(int arabic) {
		// Out-of-range input is rejected by Check before any conversion.
		Check.that(arabic >= 1 && arabic <= 3999);
		StringBuilder sb = new StringBuilder();
		boolean success = from(sb, arabic);
		if (!success) {
			throw new NumberFormatException("Cannot convert to roman numerals: " + arabic);
		}
		return sb.toString();
	}

	/**
	 * Appends the largest part that fits and recurses on the rest; 1994 yields M, CM, XC and IV,
	 * giving MCMXCIV.
	 */
	private static boolean from(StringBuilder sb, int arabic) {
		Check.notNull(sb);
		Check.notNegative(arabic);
		if (arabic == 0) {
			return true;
		}
		for (Part part: PARTS) {
			if (arabic >= part.value) {
				sb.append(part.roman);
				return from(sb, arabic - part.value);
			}
		}
		return false;
	}

	/**
	 * The order must stay descending, with the subtractive pairs in between, or the greedy pick
	 * would write IIII for 4.
	 */
	private static final Part[] PARTS = { new Part("M", 1000), new Part("CM", 900), new Part("D", 500),
		new Part("CD", 400), new Part("C", 100), new Part("XC", 90), new Part("L", 50), new Part("XL", 40),
		new Part("X", 10), new Part("IX", 9), new Part("V", 5), new Part("IV", 4), new Part("I", 1) };

	private static class Part {
		public final String roman;
		public final int value;

		public Part(String roman, int value) {
			this.roman = roman;
			this.value = value;
		}
	}
}
