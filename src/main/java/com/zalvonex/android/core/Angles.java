/*
 * Adds two angles in degrees and wraps the sum below one full circle.
 */
package com.zalvonex.android.core;

public final class Angles {
    public static final int CIRCLE_IN_DEGREES = 360;

    private Angles() {}

    /**
     * Removes whole circles one at a time, e.g. 300 + 100 = 400 becomes 40.
     */
    public static int addAngle(int a1, int a2) {
        int result = a1 + a2;
        while(result >= CIRCLE_IN_DEGREES) {
            result -= CIRCLE_IN_DEGREES;
        }
        return result;
    }
}
