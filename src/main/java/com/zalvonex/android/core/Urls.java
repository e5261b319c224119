package com.zalvonex.android.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Various static URL functions.
 */
public final class Urls {

	private static final String TAG = "Urls";

	private Urls() {
	}

	/**
	 * Opens the given URL in the default browser.
	 */
	public static boolean openUrl(Activity activity, String url) {
		// Any exception, such as ActivityNotFoundException when nothing handles the intent, is
		// logged and reported as false.
		try {
			Uri uri = Uri.parse(url);
			activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			return true;
		} catch (Exception e) {
			Log.e(TAG, "Could not open the page: %s", e);
			return false;
		}
	}

	/**
	 * Shares an url using App of User's choice.
	 * 
	 * @param activity
	 *            The Activity.
	 * @param url
	 *            The URL to share as a string (not empty).
	 * @param dialogTitleId
	 *            The id of the title to show in the Chooser Dialog.
	 * @return true if the URL was successfully sent, false otherwise.
	 */
	public static boolean shareUrl(Activity activity, String url, int dialogTitleId) {
		Check.notNull(activity);
		Check.notEmpty(url);
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "My dive");
			intent.putExtra(Intent.EXTRA_TEXT, url);
			// The chooser asks the user every time instead of using a default app.
			activity.startActivity(Intent.createChooser(intent,
					activity.getString(dialogTitleId)));
			return true;
		} catch (Exception e) {
			Log.e(TAG, "Could not share a dive: " + url, e);
			return false;
		}
	}

	/**
	 * Concatenates two string urls, making sure only one slash is added.
	 */
	public static String concat(String prefix, String suffix) {
		// Null is returned only when both are null. If one is empty, the other comes back
		// unchanged, without slash stripping. Example: concat("a/", "/b") = "a/b", but concat("",
		// "/b") = "/b".
		if (prefix == null && suffix == null) {
			return null;
		}

		if (Strings.isEmpty(prefix))
			return suffix;

		if (Strings.isEmpty(suffix))
			return prefix;

		return stripTrailingSlashes(prefix) + "/" + stripLeadingSlashes(suffix);
	}

	/**
	 * Example: "//a/b" gives "a/b". A path of only slashes gives an empty string.
	 */
	public static String stripLeadingSlashes(final String path) {
		if (Strings.isEmpty(path)) {
			return path;
		}

		final int length = path.length();
		int count = 0;
		for (int i = 0; i < length; ++i) {
			if (path.charAt(i) != '/') {
				break;
			}

			++count;
		}

		if (count == length) {
			return "";
		}

		return path.substring(count, length);
	}

	/**
	 * Example: "a/b//" gives "a/b". A path of only slashes gives an empty string.
	 */
	public static String stripTrailingSlashes(final String path) {
		if (Strings.isEmpty(path)) {
			return path;
		}

		final int length = path.length();
		int count = 0;
		for (int i = length - 1; i >= 0; --i) {
			if (path.charAt(i) != '/') {
				break;
			}

			++count;
		}

		if (count == length) {
			return "";
		}

		return path.substring(0, length - count);
	}

	/**
	 * Retrieves the InputStream of a given Link by connecting to the content, and calling .getInputStream() from the
	 * HttpURLConnection.
	 * 
	 * Note: The InputStream should be closed by the caller!
	 * 
	 * @param link
	 *            The Link as a string (not null, not empty).
	 * @return the InputStream of the Link as an InputStream object, or null if it could not be opened.
	 */
	public static InputStream getInputStream(String link) {
		// Only IOException is caught, which includes MalformedURLException and HTTP error
		// responses. The connection is left open for the caller to release by closing the stream.
		Check.notEmpty(link);

		try {
			URL url = new URL(link);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			return is;
		} catch (IOException e) {
			Log.e(TAG, "Could not get an InputStream for link: " + link, e);
			return null;
		}
	}
}
