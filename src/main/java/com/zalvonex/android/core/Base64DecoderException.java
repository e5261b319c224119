/*
 * An unchecked exception type with an optional message, so it need not be declared or caught.
 */
package com.zalvonex.android.core;

public class Base64DecoderException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public Base64DecoderException() {
        super();
    }

    public Base64DecoderException(String detailMessage) {
        super(detailMessage);
    }
}
