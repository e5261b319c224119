/*
 * Tests whether two booleans are equal, that is, both true or both false.
 */
package com.zalvonex.android.core;

public final class Booleans {
    private Booleans() {
    }

    public static boolean bothOrNone(boolean a, boolean b) {
        return (a && b) || (!a && !b);
    }

}
