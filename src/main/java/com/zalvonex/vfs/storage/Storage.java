/*
 * Declares what a storage backend offers: an identity check, capability queries matching copy,
 * move and search, and those three operations, each reporting through a Progress and taking a
 * cancellation flag.
 */
package com.zalvonex.vfs.storage;

import com.zalvonex.vfs.Location;

import java.util.concurrent.atomic.AtomicBoolean;

public interface Storage {

    // Sort orders for the 'search' method.
    int SORT_NONE = 1;
    int SORT_BY_NAME = 2;
    int SORT_BY_SIZE = 3;
    int SORT_BY_MODIFIED = 4;

    boolean isSame(Storage other);

    boolean isLocalCopySupported();

    boolean isLocalMoveSupported();

    boolean isSearchSupported();

    /**
     * The flag is an AtomicBoolean so another thread can set it while the operation runs.
     */
    void localCopy(Location from, Location to, Progress progress, AtomicBoolean cancelled);

    void localMove(Location from, Location to, Progress progress, AtomicBoolean cancelled);

    void search(String needle, int depth, boolean showDirectories, int sortBy, int maxResults, Progress progress, AtomicBoolean cancelled);
}
