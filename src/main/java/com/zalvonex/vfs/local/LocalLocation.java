package com.zalvonex.vfs.local;

import android.content.Context;
import android.os.Environment;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Closeables;
import com.zalvonex.android.core.Files;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.LocationResult;
import com.zalvonex.vfs.Progress;
import com.zalvonex.vfs.exception.LocationException;
import com.zalvonex.vfs.root.RootLocation;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** A file on the local device file system. */
public class LocalLocation implements Location {

    /** Java generated ID so as to enable cross-version deserialization. */
    private static final long serialVersionUID = 1;

    /** The file instance on the file system. */
    private final File file;

    /** Constructs a new location with the given path. */
    public LocalLocation(final String path) {
        // The path must start with '/'. An empty string throws StringIndexOutOfBoundsException
        // inside checkPath. The path is normalized before it is wrapped.
        checkPath(path);
        this.file = new File(Files.normalizePath(path));
    }

    /** Instantiates a new file on this file system. */
    LocalLocation(final File file) {
        // No normalization here. The callers build files from an absolute parent, so the leading
        // '/' is kept.
        checkPath(file);
        this.file = file;
    }

    /** Returns the wrapped file instance. */
    public File getFile() {
        return this.file;
    }

    @Override
    public LocalLocation getChild(final String child) {
        Check.notEmpty(child);
        // The name is joined to this path as given. A name containing '/' or ".." is not resolved.
        final File newFile = new File(this.file, child);
        return new LocalLocation(newFile);
    }

    @Override
    public boolean isReadable() {
        return this.file.canRead();
    }

    @Override
    public boolean isWritable() {
        return this.file.canWrite();
    }

    @Override
    public int delete() {
        // File.delete fails on a folder that is not empty, which is why canDeleteFolders is false.
        // Returns SUCCESS or FAILURE.
        return this.file.delete() ? LocationResult.SUCCESS : LocationResult.FAILURE;
    }

    @Override
    public boolean canDeleteFolders() {
        return false;
    }

    @Override
    public String getDisplayName(final Context context, final boolean fullPath) {
        if (fullPath) {
            return this.file.getPath();
        }
        // The root's File.getName() is empty, so "/" and the external storage folder get resource
        // names. Both compare raw path strings, so another spelling of the same folder falls
        // through to the file name.
        if ("/".equals(this.file.getPath())) {
            return context.getResources().getString(R.string.local_name_device);
        }
        if (Environment.getExternalStorageDirectory().getPath().equals(this.file.getPath())) {
            return context.getResources().getString(R.string.local_name_sdcard);
        }
        return this.file.getName();
    }

    @Override
    public String getMimeType() {
        return null;
    }

    @Override
    public String getAbsolutePath() {
        return this.file.getPath();
    }

    /** Returns the current file object's canonical path. */
    public String getCanonicalPath() {
        try {
            return this.file.getCanonicalPath();
        } catch (final IOException e) {
            // Falls back to the absolute path when canonicalization throws, so this never fails.
            return this.file.getAbsolutePath();
        }
    }

    /** Returns whether the file instance is a {@code proc} file. */
    public boolean isProc() {
        // A missing file is never proc. The canonical path is used so a symlink that leads into
        // /proc still counts.
        if (!exists()) {
            return false;
        }
        try {
            return this.file.getCanonicalPath().startsWith(PROC);
        } catch (final IOException e) {
            return false;
        }
    }

    @Override
    public Location getParent() {
        // Only the file system root has no parent. Going up from "/" leaves the local file system
        // for the root location.
        if (this.file.getParentFile() == null) {
            return RootLocation.getInstance();
        } else {
            return new LocalLocation(this.file.getParentFile());
        }
    }

    /**
     * Returns true when this file is a strict ancestor of the argument; the file itself does not
     * count. Each ancestor is compared by canonical path, and an ancestor that throws is skipped.
     */
    @Override
    public boolean isParentOf(final Location child) {
        if ((child == null) || !(child instanceof LocalLocation)) {
            return false;
        }
        final LocalLocation childProxy = (LocalLocation) child;
        File parentToTest = childProxy.file;
        while ((parentToTest = parentToTest.getParentFile()) != null) {
            try {
                if (parentToTest.getCanonicalPath().equals(this.getCanonicalPath())) {
                    return true;
                }
            } catch (final IOException e) {
                // do nothing, just go on
            }
        }
        return false;
    }

    @Override
    public boolean isDirectory() {
        return this.file.isDirectory();
    }

    @Override
    public boolean isFile() {
        return this.file.isFile();
    }

    /**
     * Only the last path component decides, because the parent is canonicalized first. Example:
     * with /sdcard linked to /storage/x, /sdcard/a becomes /storage/x/a, and that is a symlink
     * only if a itself is one.
     */
    @Override
    public boolean isSymlink() {
        Check.notNull(this.file);
        try {
            final File parent = this.file.getParentFile();
            if (parent == null) {
                // this is the file system root
                return !this.file.getCanonicalPath().equals(this.file.getAbsolutePath());
            }
            final String parentPath = parent.getCanonicalPath();
            final File canon = new File(parentPath, this.file.getName());
            return !canon.getCanonicalPath().equals(canon.getAbsolutePath());
        } catch (final IOException e) {
            return false;
        }
    }

    @Override
    public boolean isHidden() {
        return this.file.isHidden();
    }

    @Override
    public long lastModified() {
        return this.file.lastModified();
    }

    @Override
    public boolean exists() {
        return this.file.exists();
    }

    @Override
    public InputStream getInputStream() throws LocationException {
        try {
            return new FileInputStream(this.file);
        } catch (final FileNotFoundException e) {
            // The FileNotFoundException is not attached as the cause.
            throw new LocationException(LocationResult.NOT_FOUND);
        }
    }

    /**
     * An existing file is never overwritten; that case returns EXISTS. Cancellation is checked
     * after each chunk of up to BUFFER_SIZE bytes and returns CANCELLED, and the bytes already
     * written stay in the file. The finally block closes the stream on every return.
     */
    @Override
    public int write(final InputStream inputStream, final long fileSize, final Progress progress) {
        Check.notNull(inputStream);
        Check.notNegative(fileSize);
        Check.notNull(progress);

        FileOutputStream fos = null;
        try {
            if (this.file.exists()) {
                return LocationResult.EXISTS;
            }
            fos = new FileOutputStream(this.file);
            final byte[] buf = new byte[BUFFER_SIZE];
            int bytesRead;
            // read returns -1 at end of stream, which ends the loop.
            while ((bytesRead = inputStream.read(buf)) > 0) {
                fos.write(buf, 0, bytesRead);
                progress.addBytes(bytesRead);
                if (progress.isCancelled()) {
                    return LocationResult.CANCELLED;
                }
            }
            return LocationResult.SUCCESS;
        } catch (final FileNotFoundException e) {
            Log.warn("Could not copy the stream: File not found.", e);
            return LocationResult.FAILURE;
        } catch (final IOException e) {
            Log.warn("Could not copy the stream: I/O error.", e);
            return LocationResult.FAILURE;
        } catch (final Exception e) {
            Log.error("Could not copy the stream: other error.", e);
            return LocationResult.FAILURE;
        } finally {
            Closeables.close(fos);
        }
    }

    @Override
    public long getSize() {
        return this.file.length();
    }

    @Override
    public boolean canCopyLocally(final Location target) {
        return false;
    }

    @Override
    public int copyLocally(final Location target, final Progress progress) {
        Check.notNull(target);
        Check.notNull(progress);
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public boolean canMoveLocally(final Location target) {
        Check.notNull(target);
        return target instanceof LocalLocation;
    }

    /**
     * An existing target returns EXISTS before cancellation is checked. File.renameTo can fail across
     * mount points, and that gives FAILURE.
     */
    @Override
    public int moveLocally(final Location target, final Progress progress) {
        // this should never fail if our users have checked the target location
        Check.clazz(LocalLocation.class, target);
        Check.notNull(progress);
        final LocalLocation targetLocation = (LocalLocation) target;
        if (targetLocation.file.exists()) {
            return LocationResult.EXISTS;
        } else if (progress.isCancelled()) {
            return LocationResult.CANCELLED;
        } else {
            return this.file.renameTo(targetLocation.file) ? LocationResult.SUCCESS : LocationResult.FAILURE;
        }
    }

    @Override
    public Location[] list(final Context ctx, final boolean showHidden) {
        Check.notNull(ctx);
        if (showHidden) {
            // listFiles returns null when this is not a folder or listing fails. convertArray
            // passes that null through.
            return convertArray(this.file.listFiles());
        }
        return convertArray(this.file.listFiles(HiddenFileFilter.INSTANCE));
    }

    @Override
    public int mkdirs() {
        // An existing path returns EXISTS even when it is already a folder.
        if (this.file.exists()) {
            return LocationResult.EXISTS;
        } else {
            return this.file.mkdirs() ? LocationResult.SUCCESS : LocationResult.FAILURE;
        }
    }

    @Override
    public int rename(final String newName) {
        final File parent = this.file.getParentFile();
        if (parent == null) {
            Log.warn("Cannot rename the file system root");
            return LocationResult.FAILURE;
        }
        // The new name is resolved against the current parent, so a name containing '/' lands
        // somewhere else.
        final File newFileName = new File(parent, newName);
        return this.file.renameTo(newFileName) ? LocationResult.SUCCESS : LocationResult.FAILURE;
    }

    @Override
    public boolean same(final Location otherLocation) {
        Check.notNull(otherLocation);
        if (!(otherLocation instanceof LocalLocation)) {
            return false;
        }
        final LocalLocation otherFileProxy = (LocalLocation) otherLocation;
        try {
            // Compares canonical paths, so two spellings or symlinks that reach the same file
            // match. equals compares the stored paths only.
            return this.file.getCanonicalPath().equals(otherFileProxy.file.getCanonicalPath());
        } catch (final IOException e) {
            return false;
        }
    }

    @Override
    public boolean equals(final Object another) {
        if (another == null) {
            return false;
        }
        if (another == this) {
            return true;
        }
        if (!(another instanceof LocalLocation)) {
            return false;
        }
        return ((LocalLocation) another).file.equals(this.file);
    }

    @Override
    public int hashCode() {
        return this.file.hashCode();
    }

    @Override
    public String toString() {
        return "LocalLocation(" + this.file.toString() + ")";
    }

    /*
     * private utility methods
     */

    /** The buffer size used when writing streams. */
    private static final int BUFFER_SIZE = 10000;

    /** The folder used for checking for dynamic files. */
    private static final String PROC = "/proc";

    /**
     * Converts the given {@code java.io.File} array to an array suitable for returning in {@code list(Context, boolean)
     * }.
     */
    private static Location[] convertArray(final File[] files) {
        if (files == null) {
            return null;
        }
        final LocalLocation[] ret = new LocalLocation[files.length];
        for (int ii = 0; ii < files.length; ii++) {
            ret[ii] = new LocalLocation(files[ii]);
        }
        return ret;
    }

    /** Checks whether the file path is null or not a valid file. */
    private static void checkPath(final String path) {
        // path.charAt(0) on an empty string throws StringIndexOutOfBoundsException.
        Check.notNull(path);
        Check.that(path.charAt(0) == '/');
    }

    /** Checks whether the file path is null or not a valid file. */
    private static void checkPath(final File file) {
        Check.notNull(file);
        Check.that(file.getPath().charAt(0) == '/');
    }

    /** Hidden file filter. */
    private static class HiddenFileFilter implements FileFilter {
        static HiddenFileFilter INSTANCE = new HiddenFileFilter();

        @Override
        public boolean accept(final File pathname) {
            // On Unix-like systems File.isHidden is true for names that start with '.'.
            return !pathname.isHidden();
        }
    }
}
