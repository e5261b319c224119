/*
 * Unchecked exception for rejected input, thrown bare or wrapping its cause.
 */
package com.zalvonex.android.core.exception;

public class IllegalInputException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IllegalInputException() {
	}

	public IllegalInputException(Throwable cause) {
		super(cause);
	}
}
