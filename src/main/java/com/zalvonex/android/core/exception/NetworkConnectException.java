/*
 * Unchecked exception that only wraps a cause, whose text becomes the default message.
 */
package com.zalvonex.android.core.exception;

public class NetworkConnectException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NetworkConnectException(Throwable cause) {
		super(cause);
	}
}
