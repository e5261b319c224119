/*
 * Splits a string on a separator (a regular expression, per String.split) and hands the tokens out
 * in order through one shared cursor, parsing each as a string, an int, an int array or a
 * SparseIntArray. Each successful getNext call takes exactly one token, and every one returns null
 * once the tokens run out; an empty input string yields no tokens.
 */
package com.zalvonex.android.core;

import android.util.SparseIntArray;

public class TokenReader {

	private final String[] tokens;

	/**
	 * Index of the next token to hand out; it starts at 0.
	 */
	private int next;

	public TokenReader(String string, String separator) {
		Check.notEmpty(separator);
		if (Strings.isEmpty(string))
			tokens = null;
		else
			tokens = string.split(separator);
	}

	public int getSize() {
		return tokens == null ? 0 : tokens.length;
	}

	public boolean isEmpty() {
		return getSize() <= 0;
	}

	public String getNextString() {
		return next >= getSize() ? null : tokens[next++];
	}

	public Integer getNextInt() {
		return next >= getSize() ? null : Integer.parseInt(tokens[next++]);
	}

	public int[] getNextIntArray(String separator) {
		Check.notEmpty(separator);
		if (next >= getSize()) {
			return null;
		}

		String string = tokens[next++];
		if (string == null)
			return null;

		string = string.trim();
		// A blank token or "-" reads as a null array.
		if (string.length() == 0 || string.equals("-"))
			return null;

		// Splits the single token again on the inner separator; for example, "3,5" with "," gives
		// {3, 5}.
		String[] tokens = string.split(separator);
		int[] array = new int[tokens.length];
		for (int j = 0; j < tokens.length; j++) {
			array[j] = Integer.parseInt(tokens[j]);
		}
		return array;
	}

	public SparseIntArray getNextSparseIntArray(String entrySeparator, String keyValueSeparator) {
		Check.notEmpty(entrySeparator);
		Check.notEmpty(keyValueSeparator);
		if (next >= getSize()) {
			return null;
		}

		String string = tokens[next++];
		// An empty token, as written for an empty array, reads as a null array.
		if (Strings.isEmpty(string))
			return null;
		String[] entries = string.split(entrySeparator);
		if (Arrays.isEmpty(entries))
			return null;

		SparseIntArray result = new SparseIntArray();
		for (String entry : entries) {
			// Each entry is read as key, separator, value; for example, "4:2" with ":" gives key 4
			// and value 2.
			String[] keyAndValue = entry.split(keyValueSeparator);
			if (Arrays.isEmpty(keyAndValue))
				continue;
			int key = Integer.parseInt(keyAndValue[0]);
			int value = Integer.parseInt(keyAndValue[1]);
			result.put(key, value);
		}
		return result;
	}
}
