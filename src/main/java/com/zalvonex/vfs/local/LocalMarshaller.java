/*
 * Turns a LocalLocation into its absolute path string and back. The two directions only round-trip
 * for absolute paths.
 */
package com.zalvonex.vfs.local;

import com.zalvonex.android.core.Assert;
import com.zalvonex.android.core.Check;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.Marshaller;

import java.io.File;

/** Marshalling methods for local files. */
public class LocalMarshaller implements Marshaller {

    /** Class used in type-checking. */
    private static final Class<LocalLocation> CLASS = LocalLocation.class;

    /** Instantiates a new local file marshaller. */
    public LocalMarshaller() {
    }

    @Override
    public Class<? extends Location> getSupportedLocation() {
        return CLASS;
    }

    @Override
    public LocalLocation unmarshall(final String marshalledLocation) {
        // An empty string is rejected here, and a path not starting with '/' is then rejected by
        // the LocalLocation constructor, so "docs/a.txt" fails while "/sdcard/a.txt" works.
        Check.notEmpty(marshalledLocation);
        final File file = new File(marshalledLocation);
        return new LocalLocation(file);
    }

    @Override
    public String marshall(final Location location) {
        // Any other Location type fails this check before the cast.
        Check.clazz(CLASS, location);
        final File file = ((LocalLocation) location).getFile();
        Assert.notNull(file, "file was null");
        // LocalLocation requires a path starting with '/', so this returns that same path and
        // unmarshall accepts it again.
        return file.getAbsolutePath();
    }
}
