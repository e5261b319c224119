/*
 * Unchecked exception for a value no branch handled, keeping that value and appending it to a
 * fixed message.
 */
package com.zalvonex.android.core.exception;

import com.zalvonex.android.core.Check;

public class UnhandledCaseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final Object object;

    public UnhandledCaseException() {
        object = null;
    }

    public UnhandledCaseException(int value) {
        // The int is autoboxed to an Integer so every constructor shares one Object field.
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
        // The no-arg constructor leaves object null, giving the bare message; new
        // UnhandledCaseException(7) yields "BUG! unhandled case: 7".
        if (object == null) {
            return "BUG! unhandled case";
        }
        return "BUG! unhandled case: " + object;
    }
}
