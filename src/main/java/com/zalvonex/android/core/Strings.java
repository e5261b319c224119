package com.zalvonex.android.core;

/**
 * String helpers.
 */
public final class Strings {

    private Strings() {}

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * The app keeps its billing key hidden as Base64 text xor-ed with a key. This build carries
     * neither the hidden key asset nor a decoder for it, so the call always fails and the billing
     * code's own signature checks refuse every purchase that needs the key.
     */
    public static String xorBase64(String encrypted, String key) {
        throw new UnsupportedOperationException("The hidden billing key is not decoded in this build");
    }
}
