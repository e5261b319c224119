/*
 * Helpers for HttpURLConnection that read the response or error body as a string through Streams,
 * add a Basic Authorization header, and disconnect without throwing.
 */
package com.zalvonex.android.core;

import android.util.Log;

import com.zalvonex.android.core.exception.NetworkTransferException;
import com.zalvonex.android.core.io.Streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

public final class HttpURLConnections {
	private HttpURLConnections() {
		// Utility class
	}

	private static final String TAG = HttpURLConnections.class.getSimpleName();

	/**
	 * Null is ignored, and any exception is logged under the Closeables tag rather than
	 * propagated.
	 */
	public static void disconnect(HttpURLConnection connection) {
		if (connection == null) {
			return;
		}
		try {
			connection.disconnect();
		} catch (Exception e) {
			Log.w(Closeables.class.getSimpleName(), "Got Exception while disconnection am HttpURLConnection", e);
		}
	}

	/**
	 * Read failures become an unchecked NetworkTransferException, and the stream is closed in
	 * every case, including on failure.
	 */
	public static String getInputString(HttpURLConnection connection) {
		Check.notNull(connection);
		InputStream is = null;
		try {
			is = connection.getInputStream();
			String result = Streams.toString(is);
			return result;
		} catch (IOException e) {
			throw new NetworkTransferException(e);
		} finally {
			Closeables.close(is);
		}
	}

	public static String getErrorString(HttpURLConnection connection) {
		Check.notNull(connection);
		InputStream is = null;
		try {
			is = connection.getErrorStream();
			// HttpURLConnection gives a null error stream when the server sent no error body.
			String result = Streams.toString(is);
			return result;
		} catch (IOException e) {
			throw new NetworkTransferException(e);
		} finally {
			Closeables.close(is);
		}
	}

	public static void setBasicAuthorizationHeader(HttpURLConnection connection, String userName, String password)
			throws UnsupportedEncodingException {
		Check.notNull(connection);
		Check.notEmpty(userName);
		Check.notEmpty(password);
		// Credentials are joined as user:password, encoded as UTF-8 and then as Base64 with
		// NO_WRAP, which omits the line break a header value cannot contain; "a" and "b" give
		// "Basic YTpi".
		String notEncoded = userName + ":" + password;
		byte[] bytes = notEncoded.getBytes("UTF-8");
		String value = "Basic " + android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
		connection.setRequestProperty("Authorization", value);
	}
}
