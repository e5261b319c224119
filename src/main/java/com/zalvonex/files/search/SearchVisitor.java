/*
 * Collects files under a traversed location whose lower-cased absolute path matches the query,
 * optionally limited to one content category. Files and folders update the shared progress so the
 * dialog can show the last location and the counts. Hidden entries are skipped unless the
 * hidden-files setting is on. Matches build up in the public result list, which the async task
 * reads.
 */
package com.zalvonex.files.search;

import android.content.Context;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.exception.UnhandledCaseException;
import com.zalvonex.android.core.mime.Category;
import com.zalvonex.files.settings.Settings;
import com.zalvonex.files.utils.Detector;
import com.zalvonex.files.visitor.FileSystemVisitor;
import com.zalvonex.vfs.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Search algorithm implementation.
 */
public class SearchVisitor extends FileSystemVisitor {

	private final String filename;
	private final String pattern;
	private final int searchType;
	private final boolean showHiddenFiles;

	public final List<Location> result = new ArrayList<Location>();

	public SearchVisitor(final Context context, final String filename, final int searchType) {
		Check.notNull(context);
		Check.notNull(filename);
		SearchTypes.check(searchType);
		
		// Both the query and the compared paths are lower-cased with Locale.US, which makes
		// matching case-insensitive.
		this.filename = filename.toLowerCase(Locale.US);
		this.pattern = createPattern(filename);
		this.searchType = searchType;
		this.showHiddenFiles = Settings.showHiddenFiles(context);
	}

	@Override
	protected void onLocation(final Location location) {
		if(!location.exists() || location.isDirectory()) {
			return;
		}
		if(location.isHidden() && !showHiddenFiles) {
			return;
		}
			
		// The file is counted as scanned before the type and name filters, so the scanned total
		// includes files that do not match.
		progress.setLastLocation(location);
		progress.process(location);

		final String path = location.getAbsolutePath();
		
		if(searchType != SearchTypes.EVERYTHING) {
			// This is computed only when a category filter applies; for example, DOCUMENTS accepts
			// five categories, from plain text to presentations.
			final int format = Detector.getFormat(location, false);
			final int category = Category.fromFormat(format);
			
			switch(searchType) {
			case SearchTypes.IMAGES:
				if(category != Category.IMAGE) {
					return;
				}
				break;
			case SearchTypes.DOCUMENTS:
				if(category != Category.DOCUMENT
					&& category != Category.TEXT
					&& category != Category.BOOK
					&& category != Category.SPREADSHEET 
					&& category != Category.PRESENTATION) {
					return;
				}
				break;
			case SearchTypes.VIDEOS:
				if(category != Category.VIDEO) {
					return;
				}
				break;
			case SearchTypes.AUDIOS:
				if(category != Category.AUDIO) {
					return;
				}
				break;
			case SearchTypes.ARCHIVES:
				if(category != Category.COMPRESSED) {
					return;
				}
				break;
			default:
				throw new UnhandledCaseException(searchType);
			}
		}
		
		// The query is matched against the full path, so a folder name can match too.
		if(matches(path)) {
			result.add(location);
		}
	}

	@Override
	protected boolean onBeforeFolder(final Location location) {
		if(location.isHidden() && !showHiddenFiles) {
			return false;
		}
		// Folders are recorded as the last location on entry but counted only in onAfterFolder,
		// once they have been processed.
		progress.setLastLocation(location);
		return true;
	}

	@Override
	protected void onAfterFolder(final Location location) {
		progress.process(location);
	}
	
	private boolean matches(final String filename) {
		final String name = filename.toLowerCase(Locale.US);
		// The substring test comes first. The regex must match the whole path, so "a?c" does not
		// match "/x/abc", though "*a?c" does.
		if(name.contains(this.filename)) {
			return true;
		}
		return name.matches(pattern);
	}

	/**
	 * Example: "*.JPG" becomes "\Q\E.*\Q.jpg\E", which matches "/sdcard/dcim/a.jpg". Everything but
	 * the wildcards is matched literally.
	 */
	private static String createPattern(final String filter) {
		Check.notNull(filter);
		final String regex = Pattern.quote(filter.toLowerCase(Locale.US))
			    .replace("*", "\\E.*\\Q") // Turn wildcards into regex.
			    .replace("?", "\\E.\\Q");

		return regex;
	}
}
