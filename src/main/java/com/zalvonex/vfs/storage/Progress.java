/*
 * Accumulates location and byte counts over successive update calls and, once a listener is set,
 * hands it this same Progress object after each update so it can read the running totals.
 */
package com.zalvonex.vfs.storage;

import com.zalvonex.android.core.Check;

public class Progress {
    private Listener listener;
    private int locations;
    private long bytes;

    public Progress() {
    }

    public Progress(Listener listener) {
        Check.notNull(listener);
        this.listener = listener;
    }

    /**
     * Arguments are deltas added to the totals, e.g. update(2, 100) then update(1, 50) leaves 3
     * locations and 150 bytes.
     */
    public void update(int locations, long bytes) {
        this.locations += locations;
        this.bytes += bytes;
        if (listener != null) {
            listener.onUpdated(this);
        }
    }

    public void setProgressListener(Listener listener) {
        Check.notNull(listener);
        this.listener = listener;
    }

    public int getLocations() {
        return locations;
    }

    public long getBytes() {
        return bytes;
    }

    public interface Listener {

        void onUpdated(Progress progress);
    }
}
