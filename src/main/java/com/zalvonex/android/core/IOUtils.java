/*
 * Copies byte or character streams through a buffer until end of stream and reports the element
 * count, and reads a whole byte stream into a String using a named charset. None of the methods
 * close or flush the streams they are given.
 */
package com.zalvonex.android.core;

import org.apache.commons.io.output.StringBuilderWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

public final class IOUtils {
	/**
	 * The default buffer size to use for the copy() methods.
	 */
	private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

	/**
	 * Represents the end-of-file (or stream).
	 */
	private static final int EOF = -1;

	/**
	 * Charset.forName throws for an unknown or illegal encoding name before anything is read.
	 */
	public static String toString(InputStream input, String encoding) throws IOException {
		InputStreamReader reader = new InputStreamReader(input, Charset
				.forName(encoding));
		StringBuilderWriter writer = new StringBuilderWriter();
		copy(reader, writer);
		return writer.toString();
	}

	public static long copy(InputStream input, OutputStream output)
			throws IOException {
		return copy(input, output, new byte[DEFAULT_BUFFER_SIZE]);
	}

	public static long copy(InputStream input, OutputStream output, byte[] buffer)
			throws IOException {
		// The count is a long, so copies past 2 GB report correctly; it counts bytes here and
		// chars in the Reader variant.
		long count = 0;
		int n = 0;
		while (EOF != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	public static long copy(Reader input, Writer output) throws IOException {
		return copy(input, output, new char[DEFAULT_BUFFER_SIZE]);
	}

	public static long copy(Reader input, Writer output, char[] buffer)
			throws IOException {
		long count = 0;
		int n = 0;
		while (EOF != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	private IOUtils() {
		// Utility class
	}
}
