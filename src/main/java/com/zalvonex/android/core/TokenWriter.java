/*
 * Joins appended tokens into one string with a separator between them. The empty flag puts the
 * separator before every token but the first, so appending "a" and then 3 with "," gives "a,3".
 */
package com.zalvonex.android.core;

public class TokenWriter {

	private final String separator;
	private final StringBuilder builder = new StringBuilder();

	private boolean empty;

	public TokenWriter(String separator) {
		Check.notEmpty(separator);
		this.separator = separator;
		this.empty = true;
	}

	public void append(String string) {
		if (empty)
			empty = false;
		else
			builder.append(separator);

		builder.append(string);
	}

	public void append(int i) {
		if (empty)
			empty = false;
		else
			builder.append(separator);

		builder.append(i);
	}

	public boolean isEmpty() {
		return builder.length() == 0;
	}

	@Override
	public String toString() {
		return builder.toString();
	}
}
