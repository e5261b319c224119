/*
 * Unchecked exception thrown either with no message or wrapping a causing Throwable.
 */
package com.zalvonex.android.exception;

public class IllegalInputException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public IllegalInputException() {
        super();
    }

    public IllegalInputException(Throwable throwable) {
        super(throwable);
    }
}
