/*
 * Unchecked wrapper around a cause; the message defaults to the cause's toString.
 */
package com.zalvonex.android.core.exception;

public class NetworkTransferException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NetworkTransferException(Throwable cause) {
		super(cause);
	}
}
