/*
 * Builds signature entries: each Builder.add call records a default MIME with its byte pattern,
 * and toArray returns the entries in the order added, which is the order a first-match scan tries
 * them.
 */
package com.zalvonex.android.mime;

import com.zalvonex.android.Check;

import java.util.ArrayList;
import java.util.List;

class Signature {

    static class Entry {
        public String defaultMime;
        public int[] signature;
    }

    static class Builder {
        private final List<Entry> entries = new ArrayList<Entry>();

        /**
         * The varargs array is stored as given, not copied; returning this lets add calls be
         * chained.
         */
        public Builder add(String defaultMime, int... signature) {
            Check.notEmpty(defaultMime);
            Check.notEmpty(signature);

            Entry entry = new Entry();
            entry.defaultMime = defaultMime;
            entry.signature = signature;
            entries.add(entry);

            return this;
        }

        public Entry[] toArray() {
            return entries.toArray(new Entry[] {});
        }
    }

}
