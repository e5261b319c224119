/*
 * Unchecked exception carrying no message or cause; its type alone signals.
 */
package com.zalvonex.android.core.exception;

public class UnauthorizedException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
