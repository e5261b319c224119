/*
 * Unchecked exception with a fixed message supplied by the overridden getMessage.
 */
package com.zalvonex.android.core.exception;

public class SessionNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	@Override
	public String getMessage() {
		return "Session not found";
	}
}
