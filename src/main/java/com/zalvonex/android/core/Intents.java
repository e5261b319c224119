package com.zalvonex.android.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public final class Intents {
	private Intents() {
		// Utility class
	}

	private static final String MIME_ANY = "*/*";

	public static void send(Context context, File file, CharSequence title) {
		Check.notNull(context);
		Check.notNull(file);
		Check.notNull(title);
		// A folder cannot be sent, so it is logged and no chooser opens.
		if (file.isDirectory()) {
			Log.e("Itents", "Could not share a folder: " + file);
			return;
		}
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(MIME_ANY);
		intent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		context.startActivity(Intent.createChooser(intent, title));
	}

	public static void send(Context context, File[] files, CharSequence title, CharSequence chooserTitle) {
		Check.notNull(context);
		Check.notNull(files);
		Check.notNull(title);
		Check.notNull(chooserTitle);
		ArrayList<Uri> uris = new ArrayList<Uri>(files.length);
		for (File file : files) {
			// Folders are skipped one by one; if every entry is a folder, the chooser still opens
			// with an empty list.
			if (file.isDirectory()) {
				Log.e("Intents", "Skipping an item, could not share a folder: " + file);
				continue;
			}
			Uri uri = Uri.fromFile(file);
			uris.add(uri);
		}
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType(MIME_ANY);
		// Here the subject is the caller's title, whereas the single-file variant uses the file
		// name.
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		context.startActivity(Intent.createChooser(intent, chooserTitle));
	}
}
