/*
 * Builds the String arrays that SQLite selection arguments take, one element per argument in the
 * order given. Numbers and booleans are turned into text with String.valueOf, and strings are
 * placed in the array as they are. The database binds each element to the matching ? in a
 * selection.
 */
package com.zalvonex.android.core.db;

/**
 * Utility methods for data values that need to be passed to the database
 * operations as arguments.
 * 
 */
public final class Args {

    /**
     * The private constructor keeps this holder of static factories from being instantiated.
     */
    private Args() {
    }

    public static String[] of(int arg) {
        return new String[] { String.valueOf(arg) };
    }

    public static String[] of(int arg1, int arg2) {
        return new String[] { String.valueOf(arg1), String.valueOf(arg2) };
    }

    public static String[] of(int arg1, long arg2) {
        return new String[] { String.valueOf(arg1), String.valueOf(arg2) };
    }

    /**
     * The boolean is written out as text, so of(5, true) yields {"5", "true"} and not a 1 or 0.
     */
    public static String[] of(int arg1, boolean arg2) {
        return new String[] { String.valueOf(arg1), String.valueOf(arg2) };
    }

    /**
     * The String is stored unchanged, so a null argument stays null in the array.
     */
    public static String[] of(int arg1, String arg2) {
        return new String[] { String.valueOf(arg1), arg2 };
    }

    public static String[] of(long arg) {
        return new String[] { String.valueOf(arg) };
    }

    public static String[] of(long arg1, int arg2) {
        return new String[] { String.valueOf(arg1), String.valueOf(arg2) };
    }

    public static String[] of(long arg1, long arg2) {
        return new String[] { String.valueOf(arg1), String.valueOf(arg2) };
    }

    public static String[] of(long arg1, boolean arg2) {
        return new String[] { String.valueOf(arg1), String.valueOf(arg2) };
    }

    public static String[] of(long arg1, String arg2) {
        return new String[] { String.valueOf(arg1), arg2 };
    }

    public static String[] of(String arg) {
        return new String[] { arg };
    }

    public static String[] of(String arg1, int arg2) {
        return new String[] { arg1, String.valueOf(arg2) };
    }

    public static String[] of(String arg1, long arg2) {
        return new String[] { arg1, String.valueOf(arg2) };
    }

    public static String[] of(String arg1, boolean arg2) {
        return new String[] { arg1, String.valueOf(arg2) };
    }

    public static String[] of(String arg1, String arg2) {
        return new String[] { arg1, arg2 };
    }

    /**
     * The element order follows the parameter order, so arg1 binds to the first ? in the
     * selection.
     */
    public static String[] of(String arg1, String arg2, String arg3) {
        return new String[] { arg1, arg2, arg3 };
    }
}
