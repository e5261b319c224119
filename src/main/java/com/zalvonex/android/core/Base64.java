/*
 * Wraps the platform Base64 decoder with DEFAULT flags and reports bad input under its own
 * exception type.
 */
package com.zalvonex.android.core;

/**
 * Base64 decoding that reports malformed input as Base64DecoderException.
 */
public final class Base64 {

    private Base64() {}

    public static byte[] decode(String text) {
        Check.notNull(text);

        try {
            return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
