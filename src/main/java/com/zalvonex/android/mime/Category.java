/*
 * Groups file formats into broad categories such as audio, video or image, using the FormatData
 * format-to-category map. The static block passes the category list, and the map with every
 * format, to Check once, when the class is first used.
 */
package com.zalvonex.android.mime;

import com.zalvonex.android.Check;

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
    private static final int ALL[] = {AUDIO, VIDEO, TEXT, DOCUMENT, SPREADSHEET, PRESENTATION, BOOK, IMAGE, COMPRESSED, ANDROID_PACKAGE};

    private Category() {}

    static {
        Check.regular(ALL);

        Check.allKeys(FormatData.FORMAT_TO_CATEGORY, Format.ALL);
    }

    /**
     * With the ten values in ALL starting at AUDIO (1), this accepts 1 through 10 and rejects
     * UNKNOWN (0).
     */
    public static boolean isValid(int category) {
        return category >= AUDIO && category < AUDIO + ALL.length;
    }

    /**
     * The format must be valid or UNKNOWN, as required through Check.that. UNKNOWN, and any format
     * the map has no entry for, yields Category.UNKNOWN.
     */
    public static int fromFormat(int format) {
        Check.that(Format.isValid(format) || format == Format.UNKNOWN, "Invalid format: " + format);

        if (format != Format.UNKNOWN) {
            Integer category = FormatData.FORMAT_TO_CATEGORY.get(format);
            if (category != null) {
                return category;
            }
        }
        return Category.UNKNOWN;
    }

}
