package com.zalvonex.files.visitor;

import com.zalvonex.vfs.Location;

/**
 * Calculates the bytes to process when traversing the file system.
 */
class BytesVisitor extends FileSystemVisitor {

    @Override
    protected void onLocation(Location location) {
        // Only files reach here; folders and symbolic links add no bytes.
        progress.addBytes(location.getSize());
    }
}
