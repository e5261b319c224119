/*
 * Checks whether the device language is one the app lists as supported, and can force the app's
 * resources and the JVM default locale to English.
 */
package com.zalvonex.android.core;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import java.util.Locale;

public final class Languages {
	private Languages() {
		// Utility class
	}

	private static final String[] SUPPORTED = new String[] { "en", "ar", "de", "es", "fr", "hu", "it", "ru" };

	public static boolean isSupported(Context context) {
		Check.notNull(context);
		Locale locale = context.getResources().getConfiguration().locale;
		if (locale == null) {
			return false;
		}
		String language = locale.getLanguage();
		if (language == null) {
			return false;
		}
		for (String supported : SUPPORTED) {
			// Compares only the language code, so "de" matches any region such as de_AT.
			if (supported.equalsIgnoreCase(language)) {
				return true;
			}
		}
		return false;
	}

	public static void setDefault(Context context) {
		Check.notNull(context);
		Locale locale = new Locale("en");
		Locale.setDefault(locale);
		Configuration config = context.getResources().getConfiguration();
		config.locale = locale;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// updateConfiguration reloads resources with the changed locale, while Locale.setDefault
		// also affects formatting elsewhere in the process.
		context.getResources().updateConfiguration(config, metrics);
	}
}
