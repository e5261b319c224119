/*
 * Unchecked exception for a branch that met a value it has no case for; the value, when given, is
 * kept and appended to the message.
 */
package com.zalvonex.android.exception;

import com.zalvonex.android.core.Check;

public class UnhandledCaseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final Object object;

    public UnhandledCaseException() {
        object = null;
    }

    /**
     * The int is autoboxed to an Integer, so getMessage prints it as a number, e.g. "BUG!
     * unhandled case: 7".
     */
    public UnhandledCaseException(int value) {
        object = value;
    }

    public UnhandledCaseException(Enum<?> value) {
        Check.notNull(value);
        object = value;
    }

    public UnhandledCaseException(String value) {
        Check.notEmpty(value);
        object = value;
    }

    @Override
    public String getMessage() {
        return object == null ? "BUG! unhandled case" : "BUG! unhandled case: " + object;
    }
}
