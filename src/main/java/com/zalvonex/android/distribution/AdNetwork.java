/*
 * Integer constants naming ad networks, with isValid to test a number against them and check to
 * throw IllegalArgumentException for any other number.
 */
package com.zalvonex.android.distribution;

public final class AdNetwork {
    public static final int NONE = 1;
    public static final int ADMOB = 2;
    public static final int AMAZON = 3;
    
    private AdNetwork() {}
    
    /**
     * Accepts exactly 1, 2 and 3.
     */
    public static boolean isValid(int adNetwork) {
        return adNetwork == NONE || adNetwork == ADMOB || adNetwork == AMAZON;
    }
    
    public static void check(int adNetwork) {
        if (!isValid(adNetwork)) {
            throw new IllegalArgumentException("Invalid ad network: " + adNetwork);
        }
    }

}
