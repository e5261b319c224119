package com.zalvonex.android.core.mime;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Closeables;
import com.zalvonex.android.core.Files;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Determines the mime type of a file.
 */
public final class Mime {

	/**
	 * Number of bytes read from the start of a file to match
	 * the signatures from {@link FormatData#SIGNATURE_TO_MIME}
	 */
	private static final int START_BUFFER_SIZE = 80;

	/**
	 * Formats whose files carry a zip signature, with their mime types.
	 */
	private static final Object[][] ZIP_FORMATS = {
			{ Format.EPUB, "application/epub+zip" },
			{ Format.CBR, "application/x-cdisplay" },
			{ Format.CBZ, "application/x-cbz" },

			// some office formats are actually just simple zip-compressed files
			// so we put their mime in here as well
			{ Format.MS_OFFICE_DOCUMENT, "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
			{ Format.MS_OFFICE_SPREADSHEET, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
			{ Format.MS_OFFICE_PRESENTATION, "application/vnd.openxmlformats-officedocument.presentationml.presentation" },

			{ Format.OPEN_DOCUMENT_TEXT, "application/vnd.oasis.opendocument.text" },
			{ Format.OPEN_DOCUMENT_SPREADSHEET, "application/vnd.oasis.opendocument.spreadsheet" },
			{ Format.OPEN_DOCUMENT_PRESENTATION, "application/vnd.oasis.opendocument.presentation" },

			{ Format.STAROFFICE_DOCUMENT, "application/vnd.sun.xml.writer" },
			{ Format.STAROFFICE_SPREADSHEET, "application/vnd.stardivision.calc" },
			{ Format.STAROFFICE_PRESENTATION, "application/vnd.stardivision.impress" },

			{ Format.APK, "application/vnd.android.package-archive" },

			{ Format.SVG, "image/svg+xml" },
	};

	private Mime() {
	}

	/**
	 * Returns a mime type for a file depending on the content.
	 * <p>
	 * Reads up to START_BUFFER_SIZE bytes from the accessed file.
	 * <p>
	 * Returns null if no signature matches.
	 */
	public static String fromSignature(File file) throws IOException {
		Check.notNull(file);

		// A null result means no signature matched; the extension is not consulted in that case.
		String mime = fromSignatureInternal(file);
		if (mime == null) {
			return null;
		}

		// for Windows Media files the extension decides the mime type
		if ("audio/x-ms-wma".equals(mime) || "audio/x-ms-wmv".equals(mime)) {
			// Both Windows Media types share one signature, so the extension picks the type. An
			// unknown extension yields null here.
			return fromExtension(file.getAbsolutePath());
		}

		if ("application/zip".equals(mime)) {
			// A zip whose extension maps to a listed format gets that format's mime. UNKNOWN is
			// not listed, so other zips keep "application/zip".
			int format = Format.fromExtension(file.getAbsolutePath());
			for (int i = 0; i < ZIP_FORMATS.length; i++) {
				if (format == ((Integer) ZIP_FORMATS[i][0])) {
					return (String) ZIP_FORMATS[i][1];
				}
			}
		}

		// RAR compressed CBR files show up as just RAR files
		if ("application/x-rar-compressed".equals(mime)) {
			// Only the CBR mime replaces the RAR result; any other extension keeps the RAR mime.
			String extensionMime = fromExtension(file.getAbsolutePath());
			if ("application/x-cdisplay".equals(extensionMime)) {
				return extensionMime;
			}
		}

		return mime;
	}

	/**
	 * Returns a mime type for a file depending on the content.
	 * <p>
	 * Reads up to START_BUFFER_SIZE bytes from the accessed file.
	 * <p>
	 * Returns null if no signature matches.
	 */
	private static String fromSignatureInternal(File file) throws IOException {
		Check.notNull(file);
		InputStream input = null;
		try {
			// we're only interested in the beginning of the file
			input = new FileInputStream(file);
			// Files shorter than START_BUFFER_SIZE leave trailing zero bytes, which the signature
			// match then sees.
			byte[] buffer = new byte[START_BUFFER_SIZE];
			Arrays.fill(buffer, (byte) 0);
			// One read may return fewer bytes than asked for, so reading repeats until the buffer
			// is full or the stream ends.
			for (int read = 0, n; read < buffer.length; read += n) {
				n = input.read(buffer, read, buffer.length - read);
				if (n < 0) {
					break;
				}
			}
			// Entries are tried in table order and the first match wins, so more specific
			// signatures must come before shorter ones they share a prefix with.
			for (int i = 0; i < FormatData.SIGNATURE_TO_MIME.length; ++i) {
				if (startsWith(buffer, FormatData.SIGNATURE_TO_MIME[i].signature)) {
					return FormatData.SIGNATURE_TO_MIME[i].defaultMime;
				}
			}
			return null;
		} finally {
			// Runs whether reading succeeds or throws.
			Closeables.close(input);
		}
	}

	/**
	 * Returns a mime type for a file depending on its extension.
	 * <p>
	 * Returns null on failure.
	 */
	public static String fromExtension(String path) {
		String extension = Files.getExtension(path);
		if (extension == null) {
			return null;
		}
		// Both a missing extension and an unmapped extension return null.
		return FormatData.EXTENSION_TO_MIME.get(extension);
	}

	/**
	 * Returns true if the buffer starts with the provided tokens.
	 * <p>
	 * The token values ANY, SKIP, FX and EX of FormatData are understood as special
	 * values that mean: any byte, skip the number of bytes given by the next token,
	 * a byte with the upper 4 bits set, a byte with the upper 3 bits set.
	 */
	private static boolean startsWith(byte[] buffer, int[] tokens) {
		// Rejects early when there are more tokens than buffer bytes.
		if (buffer.length < tokens.length) {
			return false;
		}
		int bufferIndex = 0;
		int tokenIndex = 0;
		while (bufferIndex < buffer.length && tokenIndex < tokens.length) {
			if (tokens[tokenIndex] == FormatData.ANY) {
				bufferIndex += 1;
				tokenIndex += 1;
			} else if (tokens[tokenIndex] == FormatData.SKIP) {
				tokenIndex += 1;
				// The token after SKIP is a count. For example, SKIP, 4 skips four buffer
				// bytes and consumes two tokens.
				bufferIndex += tokens[tokenIndex];
				tokenIndex += 1;
			} else if (tokens[tokenIndex] == FormatData.FX) {
				// The byte is sign-extended, and OR-ing with 0xf0 leaves it unchanged only if its
				// top four bits are set. For example, 0xF3 passes and 0x73 fails.
				if ((buffer[bufferIndex] | 0xf0) != buffer[bufferIndex]) {
					return false;
				}
				bufferIndex += 1;
				tokenIndex += 1;
			} else if (tokens[tokenIndex] == FormatData.EX) {
				// Same test with 0xe0, so only the top three bits must be set. For example, 0xE5
				// passes and 0xC5 fails.
				if ((buffer[bufferIndex] | 0xe0) != buffer[bufferIndex]) {
					return false;
				}
				bufferIndex += 1;
				tokenIndex += 1;
			} else if (tokens[tokenIndex] != (buffer[bufferIndex] & 0xff)) {
				return false;
			} else {
				bufferIndex += 1;
				tokenIndex += 1;
			}
		}
		return true;
	}
}
