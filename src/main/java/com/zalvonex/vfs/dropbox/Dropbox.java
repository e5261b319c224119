/*
 * Holds the one Dropbox client the file system shares, built from an access token kept in the
 * private "dropbox" preferences. getClient builds it lazily, and when no token is stored,
 * createClient starts the OAuth flow and throws DropboxUnlinkedException instead of returning.
 * Once the flow has run, setAccessTokenIfAny saves the token Auth received, and recreateClient, or
 * getClient with no cached client, picks it up. reset and clearToken remove the token, which again
 * ends in authentication and that exception.
 */
package com.zalvonex.vfs.dropbox;

import android.content.Context;
import android.content.SharedPreferences;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2;
import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Strings;
import com.zalvonex.files.FilesApplication;
import com.zalvonex.files.Log;
import com.zalvonex.vfs.exception.DropboxUnlinkedException;

/**
 * Manages Dropbox related administration.
 */
public final class Dropbox {
	private static final String APP_KEY = "YOUR_DROPBOX_APP_KEY";
	private static final String APP_SECRET = "YOUR_DROPBOX_APP_SECRET";

	/**
	 * Sent as the client identifier on every request from clients built here.
	 */
	private static final String CLIENT_IDENTIFIER = "ZalvonexFileManager/1.7.2-google";

	/** System property with the base address of the Dropbox API server to use instead of Dropbox's. */
	public static final String SERVER_SETTING = "zalvonex.dropbox.server";

	private static final String PREFERENCES_NAME = "dropbox";
	private static final String KEY_ACCESS_TOKEN = "key";

	private static DbxClientV2 client;

	private Dropbox() {
	}

	/**
	 * Never returns normally: after launching the OAuth screen it always throws, aborting whatever
	 * operation needed a client.
	 */
	public static void startAuthentication() {
		Auth.startOAuth2Authentication(FilesApplication.get()
				.getApplicationContext(), APP_KEY);
		throw new DropboxUnlinkedException();
	}

	public static synchronized void reset() {
		client = null;
		clearToken(FilesApplication.get().getApplicationContext());
	}

	/**
	 * While no token is stored, createClient throws and the field stays null, so each later call
	 * tries again.
	 */
	public static synchronized DbxClientV2 getClient() {
		if (client == null) {
			client = createClient();
		}
		return client;
	}

	public static synchronized void recreateClient() {
		client = createClient();
	}

	public static DbxClientV2 createClient() {
		Context context = FilesApplication.get().getApplicationContext();

		DbxRequestConfig.Builder configBuilder = DbxRequestConfig.newBuilder(CLIENT_IDENTIFIER);
		// The setting sends the requests to another server, such as a stand-in on this machine.
		String server = System.getProperty(SERVER_SETTING);
		if (!Strings.isEmpty(server)) {
			configBuilder.withHttpRequestor(new ServerRequestor(server));
		}
		DbxRequestConfig dbxRequestConfig = configBuilder.build();

		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		String accessToken = preferences.getString(KEY_ACCESS_TOKEN, null);

		DbxClientV2 result;
		// An empty token never yields a client: startAuthentication throws first, so the
		// RuntimeException below is never reached.
		if (Strings.isEmpty(accessToken)) {
			startAuthentication();
			throw new RuntimeException("BUG: unreachable code");
		} else {
			result = new DbxClientV2(dbxRequestConfig, accessToken);
		}
		return result;
	}

	public static void setAccessTokenIfAny(Context context) {
		Check.notNull(context);
		String token = Auth.getOAuth2Token();
		if (!Strings.isEmpty(token)) {
			SharedPreferences preferences = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();

			editor.putString(KEY_ACCESS_TOKEN, token);

			editor.commit();
		}
	}

	/**
	 * commit writes synchronously, so the createClient below finds the key gone, starts
	 * authentication and throws DropboxUnlinkedException; the method never returns normally.
	 */
	public static void clearToken(Context context) {
		Check.notNull(context);
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.remove(KEY_ACCESS_TOKEN);

		editor.commit();
		Log.info("Dropbox token cleared");
		client = createClient();
	}

	/**
	 * A fixed non-empty value lets createClient build a client without the OAuth flow.
	 */
	public static void storeFakeToken(Context context) {
		Check.notNull(context);
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString(KEY_ACCESS_TOKEN, "fakeKey");

		editor.commit();
		Log.info("Dropbox fake token stored");
		client = createClient();
	}
}
