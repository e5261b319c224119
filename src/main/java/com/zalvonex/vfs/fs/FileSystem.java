/*
 * Describes one mounted file system: its root handle, its space figures, which operations it
 * supports, and local copy and move between two of its locations.
 */
package com.zalvonex.vfs.fs;

import com.zalvonex.vfs.Location;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public interface FileSystem extends Comparable<FileSystem> {

    Location getHandle();

    long getTotalSpace();

    long getFreeSpace();

    boolean isCreatedOnSupported();

    boolean isDeleteSupported();

    boolean isLocalCopySupported();

    boolean isLocalMoveSupported();

    boolean isMkdirSupported();

    boolean isModifiedOnSupported();

    boolean isRenameSupported();

    /**
     * Implementations report the outcome as an int result code and use the two atomics for a
     * running byte count and a cancel flag.
     */
    int localCopy(Location source, Location destination, AtomicLong bytesCopied, AtomicBoolean cancelled);

    int localMove(Location source, Location destination, AtomicLong bytesCopied, AtomicBoolean cancelled);
}
