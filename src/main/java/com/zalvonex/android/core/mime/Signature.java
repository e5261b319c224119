package com.zalvonex.android.core.mime;

import com.zalvonex.android.core.Check;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapper for mime types and their signatures.
 * <p>
 * A token value of 0xffff means: Any byte.
 * A token value of 0xfffe means: Followed by the number of bytes to ignore, then skip this many.
 * A token value of 0xffef means: A byte with the upper 4 bits set.
 * A token value of 0xffee means: A byte with the upper 3 bits set.
 */
class Signature {

	/**
	 * The mime and signature fields are public and mutable. The signature array is stored as
	 * passed, not copied.
	 */
	static class Entry {
		public String defaultMime;
		public int[] signature;
	}

	static class Builder {
		private final List<Entry> entries = new ArrayList<Entry>();

		public Builder add(String defaultMime, int... signature) {
			Check.notEmpty(defaultMime);
			// Rejects an empty mime or an empty token list, so every entry has something to match.
			Check.notEmpty(signature);

			Entry entry = new Entry();
			entry.defaultMime = defaultMime;
			entry.signature = signature;
			entries.add(entry);
			return this;
		}

		public Entry[] toArray() {
			// Entries keep the order of the add calls. A scan that stops at the first match gives
			// earlier entries priority.
			return entries.toArray(new Entry[0]);
		}
	}
}
