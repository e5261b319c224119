/*
 * Identifies a file's MIME type from its leading bytes, and separately by file extension.
 * fromSignature reads the first 80 bytes, takes the MIME of the first FormatData signature that
 * matches, then uses the extension to refine results the bytes alone do not settle: the two
 * Windows Media types, zip-based containers such as EPUB or office files, and RAR results whose
 * extension maps to application/x-cdisplay. startsWith does the byte matching and understands a
 * few wildcard markers inside signatures.
 */
package com.zalvonex.android.mime;

import com.zalvonex.android.Check;
import com.zalvonex.android.Closeables;
import com.zalvonex.android.Files;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public final class Mime {

    private static int START_BUFFER_SIZE = 80;
    /**
     * Pairs of a Format constant and the MIME returned when a zip signature meets a file whose
     * extension maps to that format; rows are scanned in order and the first equal format wins.
     */
    private static final Object[][] ZIP_FORMATS = {
            {Format.EPUB, "application/epub+zip"},
            {Format.CBR, "application/x-cdisplay"},
            {Format.CBZ, "application/x-cbz"},
            {Format.MS_OFFICE_DOCUMENT, "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {Format.MS_OFFICE_SPREADSHEET, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {Format.MS_OFFICE_PRESENTATION, "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {Format.OPEN_DOCUMENT_TEXT, "application/vnd.oasis.opendocument.text"},
            {Format.OPEN_DOCUMENT_SPREADSHEET, "application/vnd.oasis.opendocument.spreadsheet"},
            {Format.OPEN_DOCUMENT_PRESENTATION, "application/vnd.oasis.opendocument.presentation"},
            {Format.STAROFFICE_DOCUMENT, "application/vnd.sun.xml.writer"},
            {Format.STAROFFICE_SPREADSHEET, "application/vnd.stardivision.calc"},
            {Format.STAROFFICE_PRESENTATION, "application/vnd.stardivision.impress"},
            {Format.APK, "application/vnd.android.package-archive"},
            {Format.SVG, "image/svg+xml"},
    };

    private Mime() {}

    /**
     * Returns null when no signature matches. For zip, e.g. "book.epub" whose extension maps to
     * Format.EPUB returns "application/epub+zip"; a zip whose extension matches no ZIP_FORMATS
     * row, or a RAR whose extension gives any other MIME, keeps the signature's MIME.
     */
    public static String fromSignature(File file) throws IOException {
        Check.notNull(file);

        String mime = fromSignatureInternal(file);
        if (mime == null) {
            return null;
        }

        // For these two signature results the extension's MIME is returned outright, even when it
        // is null.
        if ("audio/x-ms-wma".equals(mime)) {
            return fromExtension(file.getAbsolutePath());
        }
        if ("audio/x-ms-wmv".equals(mime)) {
            return fromExtension(file.getAbsolutePath());
        }

        if ("application/zip".equals(mime)) {
            int zipFormat = Format.fromExtension(file.getAbsolutePath());
            for (int ii = 0; ii < ZIP_FORMATS.length; ii++) {
                int format = (Integer) ZIP_FORMATS[ii][0];
                if (zipFormat == format) {
                    return (String) ZIP_FORMATS[ii][1];
                }
            }
        }

        if ("application/x-rar-compressed".equals(mime)) {
            String rarMime = fromExtension(file.getAbsolutePath());
            if ("application/x-cdisplay".equals(rarMime)) {
                return rarMime;
            }
        }

        return mime;
    }

    /**
     * Reads at most START_BUFFER_SIZE bytes and returns the defaultMime of the first
     * SIGNATURE_TO_MIME entry that matches, so entries earlier in that table take priority over
     * later ones.
     */
    private static String fromSignatureInternal(File file) throws IOException {
        Check.notNull(file);

        InputStream is = null;
        try {
            is = new FileInputStream(file);
            byte[] buffer = new byte[START_BUFFER_SIZE];
            Arrays.fill(buffer, (byte) 0);
            // read may return fewer bytes than asked, so it repeats until the buffer is full or
            // end of file gives -1; a file shorter than the buffer leaves its tail zero, and
            // signatures are compared against those zeros.
            for (int ii = 0; ii < buffer.length;) {
                int readBytes = is.read(buffer, ii, buffer.length - ii);
                if (readBytes < 0) {
                    break;
                }
                ii += readBytes;
            }
            for (int ii = 0; ii < FormatData.SIGNATURE_TO_MIME.length; ii++) {
                if (startsWith(buffer, FormatData.SIGNATURE_TO_MIME[ii].signature)) {
                    return FormatData.SIGNATURE_TO_MIME[ii].defaultMime;
                }
            }
            return null;
        } finally {
            // The finally block closes the stream whether matching returns or reading throws.
            Closeables.close(is);
        }
    }

    public static String fromExtension(String relativeUrl) {
        String extension = Files.getExtension(relativeUrl);
        if (extension == null) {
            return null;
        }

        String mime = FormatData.EXTENSION_TO_MIME.get(extension);
        return mime != null ? mime : null;
    }

    /**
     * ii walks the file bytes and jj the signature; marker values of 0xFFEE and above lie outside
     * the byte range 0 to 255, so they cannot be confused with a literal byte. Matching ends with
     * true once either array runs out. Example: {0x50, 0xFFFE, 2, 0x4B} checks that byte 0 is
     * 0x50, skips to index 3 and checks that it is 0x4B.
     */
    private static boolean startsWith(byte[] file, int[] signature) {
        // The test compares raw entry counts, where each marker and each skip count takes one
        // signature entry.
        if (file.length < signature.length) {
            return false;
        }
        for (int ii = 0, jj = 0; ii < file.length && jj < signature.length;) {
            if (signature[jj] == 0xFFFF) {// any byte
                ii++;
                jj++;
                continue;
            } else if (signature[jj] == 0xFFFE) {// skip the number of bytes given by the next value
                jj++;
                ii += signature[jj];
                jj++;
                continue;
            } else if (signature[jj] == 0xFFEF) {// byte with the upper four bits set
                // file[ii] widens with sign extension, so a byte such as 0xF3 becomes -13, whose
                // upper bits are all set and which passes, while 0x73 fails.
                int fileHalfByte = file[ii];
                if ((fileHalfByte | 0xF0) == fileHalfByte) {
                    ii++;
                    jj++;
                    continue;
                }
                return false;
            } else if (signature[jj] == 0xFFEE) {// byte with the upper three bits set
                int fileHalfByte = file[ii];
                if ((fileHalfByte | 0xE0) == fileHalfByte) {
                    ii++;
                    jj++;
                    continue;
                }
                return false;
            } else if (signature[jj] != (0xFF & file[ii])) {// specific byte
                return false;
            }
            ii++;
            jj++;
        }
        return true;
    }

}
