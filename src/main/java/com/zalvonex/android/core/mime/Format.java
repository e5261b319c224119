/*
 * Defines integer ids for file formats and resolves a path's extension or a mime string to one of
 * them through FormatData's lookup tables. Ids run from 1 to 49 without gaps, which isValid relies
 * on; 0 is UNKNOWN, returned whenever input is empty or has no table entry. ALL lists every id and
 * is also read by Category, whose static check runs the format-to-category table against it.
 */
package com.zalvonex.android.core.mime;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Files;
import com.zalvonex.android.core.Strings;

public final class Format {

    public static final int UNKNOWN = 0;

    public static final int AAC = 1;
    public static final int MP3 = 2;
    public static final int M4A = 3;
    public static final int WMA = 4;
    public static final int FLAC = 5;
    public static final int WAV = 6;
    public static final int OGG = 7;

    public static final int AVI = 8;
    public static final int FLV = 10;
    public static final int MKV = 11;
    public static final int MPEG = 12;
    public static final int WMV = 13;
    public static final int MP4 = 14;
    /**
     * QUICKTIME is 9, filling the gap between AVI and FLV so the ids stay contiguous.
     */
    public static final int QUICKTIME = 9;

    public static final int RTF = 15;
    public static final int PDF = 16;
    public static final int HTML = 17;
    public static final int TEXT = 18;
    public static final int TEX = 19;
    public static final int PS = 20;
    public static final int XML = 21;

    public static final int MS_OFFICE_DOCUMENT = 22;
    public static final int OPEN_DOCUMENT_TEXT = 23;
    public static final int STAROFFICE_DOCUMENT = 24;
    public static final int MS_OFFICE_SPREADSHEET = 25;
    public static final int OPEN_DOCUMENT_SPREADSHEET = 26;
    public static final int STAROFFICE_SPREADSHEET = 27;
    public static final int MS_OFFICE_PRESENTATION = 28;
    public static final int OPEN_DOCUMENT_PRESENTATION = 29;
    public static final int STAROFFICE_PRESENTATION = 30;

    public static final int EPUB = 31;
    public static final int MOBI = 32;
    public static final int CBR = 33;
    public static final int CBZ = 34;
    
    public static final int JPEG = 35;
    public static final int PNG = 36;
    public static final int GIF = 37;
    public static final int TIF = 38;
    public static final int BMP = 39;
    public static final int PSD = 40;
    public static final int SVG = 41;

    public static final int ZIP = 42;
    public static final int ARJ = 43;
    public static final int RAR = 44;
    public static final int _7Z = 45;
    public static final int GZIP = 46;
	public static final int BZ2 = 47;
	public static final int TAR = 48;
	public static final int APK = 49;

    /**
     * Holds all 49 ids; the trailing comma adds no element. Its length sets the upper bound in
     * isValid, so a new format must take the next id, 50, and be listed here.
     */
    static final int[] ALL = {
        AAC, MP3, M4A, WMA, FLAC, WAV, OGG,
        AVI, QUICKTIME, FLV, MKV, MPEG, WMV, MP4,
        RTF, PDF, HTML, TEXT, TEX, PS, XML,
        MS_OFFICE_DOCUMENT, OPEN_DOCUMENT_TEXT, STAROFFICE_DOCUMENT, MS_OFFICE_SPREADSHEET,
        OPEN_DOCUMENT_SPREADSHEET, STAROFFICE_SPREADSHEET, MS_OFFICE_PRESENTATION,
        OPEN_DOCUMENT_PRESENTATION, STAROFFICE_PRESENTATION, EPUB, MOBI, CBR, CBZ,
        JPEG, PNG, GIF, TIF, BMP, PSD, SVG,
        ZIP, ARJ, RAR, _7Z, GZIP, BZ2, TAR, APK,
    };

    static {
        Check.regular(ALL);
    }

    private Format() {
    }

    /**
     * Returns true if the provided value corresponds to a known format.
     */
    public static boolean isValid(int value) {
        // A range test, not a lookup: 49 passes, while 0 (UNKNOWN) and 50 fail.
        return value >= 1 && value <= ALL.length;
    }

    public static int fromExtension(String path) {
        if (Strings.isEmpty(path)) {
            return UNKNOWN;
        }
        // The extension is used as the map key exactly as Files.getExtension returns it; an empty
        // one gives UNKNOWN.
        String extension = Files.getExtension(path);
        if (Strings.isEmpty(extension)) {
            return UNKNOWN;
        }
        Integer format = FormatData.EXTENSION_TO_FORMAT.get(extension);
        return (format != null) ? format : UNKNOWN;
    }

    public static int fromMime(String mime) {
        if (Strings.isEmpty(mime)) {
            return UNKNOWN;
        }
        // The mime string is used unchanged as the key, so only an exact match in MIME_TO_FORMAT
        // finds a format.
        Integer format =  FormatData.MIME_TO_FORMAT.get(mime);
        return (format != null) ? format : UNKNOWN;
    }
}
