/*
 * Integer search type constants, which the search dialog takes straight from its file-type spinner
 * position, plus validation.
 */
package com.zalvonex.files.search;

/**
 * Enumerates various kinds of possible files to search.
 */
public final class SearchTypes {

	public static final int EVERYTHING = 0;
	public static final int IMAGES = 1;
	public static final int DOCUMENTS = 2;
	public static final int VIDEOS = 3;
	public static final int AUDIOS = 4;
	public static final int ARCHIVES = 5;

	private SearchTypes() {
	}

	public static boolean isValid(final int searchType) {
		return searchType == EVERYTHING
				|| searchType == IMAGES
				|| searchType == DOCUMENTS
				|| searchType == VIDEOS
				|| searchType == AUDIOS
				|| searchType == ARCHIVES;
	}

	/**
	 * Same test as isValid, but throws IllegalArgumentException for an unknown value such as 6.
	 */
	public static void check(final int searchType) {
		if(!isValid(searchType)) {
			throw new IllegalArgumentException("Invalid search type: " + searchType);
		}
	}
}
