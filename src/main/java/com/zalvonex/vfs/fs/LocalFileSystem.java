/*
 * Implements the file system contract for the device's own storage. Only the capability answers
 * are fixed values; the handle, space, compare, copy and move methods all throw
 * UnsupportedOperationException.
 */
package com.zalvonex.vfs.fs;

import android.support.annotation.NonNull;

import com.zalvonex.vfs.Location;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/** The local built-in file system. */
public class LocalFileSystem implements FileSystem {

    @Override
    public int compareTo(@NonNull final FileSystem another) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public int localCopy(final Location source, final Location destination, final AtomicLong bytesCopied,
            final AtomicBoolean cancelled) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public int localMove(final Location source, final Location destination, final AtomicLong bytesCopied,
            final AtomicBoolean cancelled) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public Location getHandle() {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public long getTotalSpace() {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public long getFreeSpace() {
        throw new UnsupportedOperationException("Not implemented");
    }

    /**
     * Stays false because the only time LocalLocation exposes is lastModified, which also backs
     * the true answer for modification time.
     */
    @Override
    public boolean isCreatedOnSupported() {
        return false;
    }

    /**
     * LocalLocation.delete removes single files and empty folders only, since it reports
     * canDeleteFolders as false.
     */
    @Override
    public boolean isDeleteSupported() {
        return true;
    }

    /**
     * Matches LocalLocation.canCopyLocally, which always returns false.
     */
    @Override
    public boolean isLocalCopySupported() {
        return false;
    }

    /**
     * Move is backed by LocalLocation.moveLocally, which uses File.renameTo and returns EXISTS
     * when the target is already present.
     */
    @Override
    public boolean isLocalMoveSupported() {
        return true;
    }

    @Override
    public boolean isMkdirSupported() {
        return true;
    }

    @Override
    public boolean isModifiedOnSupported() {
        return true;
    }

    @Override
    public boolean isRenameSupported() {
        return true;
    }
}
