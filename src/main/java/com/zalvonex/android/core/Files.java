/*
 * File and stream helpers that read whole streams into text or byte arrays (one variant reports
 * progress to a dialog), write bytes to files, and tidy slash-separated paths and names. Streams
 * passed in by callers stay open; the File- and resource-based loaders, saveArray and save close
 * only the streams they open themselves, using Closeables.
 */
package com.zalvonex.android.core;

import android.app.ProgressDialog;
import android.content.res.Resources;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class Files {
	private static final byte[] KEY = { 0, 0, 0, 0, 0, 0, 0, 0 };

	private Files() {
		// Utility class
	}

	/**
	 * Decodes with the platform default charset and ends every line, including the last, with
	 * '\n', so "a\r\nb" becomes "a\nb\n"; IOException is rethrown unchecked and the stream is left
	 * open.
	 */
	public static String loadInputStream(InputStream inputStream) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}
			return sb.toString();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static byte[] loadArray(File file) throws IOException {
		FileInputStream input = new FileInputStream(file);
		try {
			return loadArray(input);
		} finally {
			Closeables.close(input);
		}
	}

	public static byte[] loadArray(InputStream inputStream) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] bytes = new byte[1024];
		for (;;) {
			int charactersRead = inputStream.read(bytes);
			if (charactersRead == -1) {
				break;
			}
			output.write(bytes, 0, charactersRead);
		}
		return output.toByteArray();
	}

	/**
	 * size must be non-zero, and the long product avoids int overflow on large files. With start
	 * 10, end 50 and size 2000, the first 1024 bytes give 40 * 1024 / 2000 = 20, so progress 30.
	 */
	public static byte[] loadArray(InputStream inputStream, int size, ProgressDialog progressDialog, int startPercent,
			int endPercent) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] bytes = new byte[1024];
		int bytesRead = 0;
		for (;;) {
			int charactersRead = inputStream.read(bytes);
			if (charactersRead == -1) {
				break;
			}
			output.write(bytes, 0, charactersRead);
			bytesRead += charactersRead;
			int progressStep = (int) ((long) (endPercent - startPercent) * bytesRead / size);
			progressDialog.setProgress(startPercent + progressStep);
		}
		// Ensures the dialog ends exactly at endPercent even when the stream length differs from
		// size.
		progressDialog.setProgress(endPercent);
		return output.toByteArray();
	}

	public static void saveArray(File file, byte[] data) throws IOException {
		Check.notNull(file);
		Check.notNull(data);
		FileOutputStream output = null;
		try {
			output = new FileOutputStream(file);
			output.write(data);
		} finally {
			Closeables.close(output);
		}
	}

	public static void save(InputStream input, File file) throws IOException {
		Check.notNull(input);
		Check.notNull(file);
		BufferedOutputStream output = null;
		try {
			// Closing the buffered stream in finally flushes the remaining bytes before the file
			// is closed; input stays open for the caller.
			output = new BufferedOutputStream(new FileOutputStream(file));
			byte[] bytes = new byte[1024];
			for (;;) {
				int charactersRead = input.read(bytes);
				if (charactersRead == -1) {
					break;
				}
				output.write(bytes, 0, charactersRead);
			}
		} finally {
			Closeables.close(output);
		}
	}

	public static String loadResource(Resources resources, int resourceId) {
		InputStream input = resources.openRawResource(resourceId);
		try {
			return loadInputStream(input);
		} finally {
			Closeables.close(input);
		}
	}

	public static void encrypt(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			data[i] ^= KEY[i % KEY.length];
			data[i] ^= i % 256;
		}
	}

	public static String normalizePath(String path) {
		return normalize(path, true);
	}

	public static String normalizeName(String path) {
		return normalize(path, false);
	}

	/**
	 * Strips leading and trailing slashes and spaces; a path keeps one leading slash if it had
	 * any, but a name never does. So " /a/b/ " gives "/a/b" as a path and "a/b" as a name, while
	 * "///" gives "/" and "". Null or empty input is returned unchanged.
	 */
	static String normalize(String path, boolean isPath) {
		if (Strings.isEmpty(path)) {
			return path;
		}
		boolean hasLeadingSlash = false;
		while (path.length() != 0) {
			char c = path.charAt(0);
			if (c == '/') {
				hasLeadingSlash = true;
			}
			if (c == '/' || c == ' ') {
				path = path.substring(1);
			} else {
				break;
			}
		}
		boolean addSlash = hasLeadingSlash && isPath;
		String slash = addSlash ? "/" : "";
		String result = null;
		while (path.length() != 0) {
			char c = path.charAt(path.length() - 1);
			if (c == '/' || c == ' ') {
				path = path.substring(0, path.length() - 1);
			} else {
				result = slash + path;
				break;
			}
		}
		if (result == null) {
			return slash;
		}
		return result;
	}

	public static String getName(String path, String name) {
		String normalizedPath = normalizePath(path);
		String normalizedName = normalizeName(name);
		if (Strings.isEmpty(path)) {
			return normalizedName;
		}
		if (Strings.isEmpty(name)) {
			return normalizedPath;
		}
		// The root path avoids a double slash: ("/", "f") gives "/f", and ("/dir/", " f ") gives
		// "/dir/f".
		if ("/".equals(normalizedPath)) {
			return "/" + normalizedName;
		}
		return normalizedPath + "/" + normalizedName;
	}

	/**
	 * Returns the last segment after trailing slashes are dropped: "a/b/" gives "b", and "///"
	 * gives "".
	 */
	public static String getName(String path) {
		if (path == null || path.length() == 0) {
			return path;
		}
		while (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		int lastSlash = path.lastIndexOf('/');
		if (lastSlash < 0) {
			return path;
		}
		return path.substring(lastSlash + 1);
	}

	/**
	 * Empty input gives "" but a name without a dot gives null; "x.tar.gz" gives "gz" and
	 * ".hidden" gives "hidden".
	 */
	public static String getExtension(String path) {
		if (path == null) {
			return null;
		}
		if (path.length() == 0) {
			return "";
		}
		String name = getName(path);
		int lastDot = name.lastIndexOf('.');
		if (lastDot < 0) {
			return null;
		}
		return name.substring(lastDot + 1);
	}
}
