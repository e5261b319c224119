package com.zalvonex.vfs.exception;

import com.zalvonex.android.core.Check;
import com.zalvonex.vfs.LocationResult;

/**
 * Thrown to indicate a non-localized error with a file or folder. The optional cause should be set to the underlying
 * exception.
 */
public class LocationException extends Exception {

    /** Java generated ID so as to enable cross-version deserialization. */
    private static final long serialVersionUID = 1;

    /**
     * The result describing the exception.
     * 
     * @see LocationResult
     */
    public final int result;

    /**
     * Instantiates a new location exception with the given result and no root cause.
     * 
     * @param result
     *            the result describing the exception that should be logged
     */
    public LocationException(final int result) {
        // Both constructors keep one rule: the result must pass LocationResult.check and must not
        // be SUCCESS, because an exception never reports success.
        LocationResult.check(result);
        Check.that(result != LocationResult.SUCCESS, "result cannot be success in an Exception");
        this.result = result;
    }

    /**
     * Instantiates a new location exception with the given result and underlying cause.
     * 
     * @param result
     *            The result describing the exception that should be logged
     * @param cause
     *            The root cause for this exception or {@code null} if there was no exception
     */
    public LocationException(final int result, final Throwable cause) {
        // Must be the first statement. The cause is kept and can be read back through getCause.
        super(cause);
        LocationResult.check(result);
        Check.that(result != LocationResult.SUCCESS, "result cannot be success in an Exception");
        this.result = result;
    }
}
