package com.zalvonex.android.core;

import java.util.Collections;
import java.util.Set;

public final class Sets {

	private Sets() {
	}

	/**
	 * @return An empty set if the given is null, the set itself otherwise.
	 */
	public static <T> Set<T> safe(Set<T> set) {
		// Returns the given set itself, not a copy. The fallback empty set is immutable.
		return set == null ? Collections.<T> emptySet() : set;
	}

	/**
	 * @return 0 if null, or the size of the given if it is not null.
	 */
	public static int size(Set<?> set) {
		return set == null ? 0 : set.size();
	}

}
