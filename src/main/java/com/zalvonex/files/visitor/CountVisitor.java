/*
 * Counts each visited file, symbolic link and folder in the progress, adds the sizes of files and
 * links, and refreshes progress after each one.
 */
package com.zalvonex.files.visitor;

import com.zalvonex.vfs.Location;

/**
 * Calculates the amount of files and folders to process.
 * 
 */
public class CountVisitor extends FileSystemVisitor {
    
    @Override
    protected void onLocation(Location location) {
        progress.process(location);
        progress.addBytes(location.getSize());
        onProgress();
    }
    
    
    @Override
    protected void onSymbolicLink(Location location) {
        progress.process(location);
        progress.addBytes(location.getSize());
        onProgress();
    }
    
    
    /**
     * Folders are counted without a size and always entered, so their children are counted too.
     */
    @Override
    protected boolean onBeforeFolder(Location location) {
        progress.process(location);
        onProgress();
        return true;
    }
}
