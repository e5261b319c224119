/*
 * Maps format ids to broad category ids through FormatData's table and validates category ids.
 * Loading the class runs checks on the category list and on that table, so a failing check throws
 * during class initialization.
 */
package com.zalvonex.android.core.mime;

import com.zalvonex.android.core.Check;

public final class Category {

    public static final int UNKNOWN = 0;

    public static final int AUDIO = 1;
    public static final int VIDEO = 2;
    public static final int TEXT = 3;
    public static final int DOCUMENT = 4;
    public static final int SPREADSHEET = 5;
    public static final int PRESENTATION = 6;
    public static final int BOOK = 7;
    public static final int IMAGE = 8;
    public static final int COMPRESSED = 9;
    public static final int ANDROID_PACKAGE = 10;

    private static final int[] ALL = {
            AUDIO, VIDEO, TEXT, DOCUMENT, SPREADSHEET, PRESENTATION, BOOK, IMAGE, COMPRESSED, ANDROID_PACKAGE
    };

    static {
        Check.regular(ALL);

        Check.allKeys(FormatData.FORMAT_TO_CATEGORY, Format.ALL);
    }

    private Category() {
    }

    /**
     * Returns true if the provided value corresponds to a known category.
     */
    public static boolean isValid(int value) {
        // This range test needs the ids to be 1 to ALL.length; with ten categories only 1 to 10
        // pass, and UNKNOWN (0) fails.
        return value >= 1 && value <= ALL.length;
    }

    /**
     * Converts a provided format to a category.
     */
    public static int fromFormat(int format) {
        // Format.UNKNOWN passes even though Format.isValid rejects 0; a value such as 99 fails
        // here.
        Check.that(Format.isValid(format) || format == Format.UNKNOWN, "Invalid format: " + format);

        if (format == Format.UNKNOWN) {
            return UNKNOWN;
        }

        Integer category = FormatData.FORMAT_TO_CATEGORY.get(format);
        // A format with no table entry maps to UNKNOWN rather than failing.
        return (category != null) ? category : UNKNOWN;
    }
}
