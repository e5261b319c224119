/*
 * Writes the local files and folders reached by the traversal into one zip archive at the
 * destination. onStart opens the zip stream, onBeforeFolder and onLocation each add one entry
 * through writeEntry, and onCompleted finishes and closes the stream. Locations that are not local
 * are skipped with a warning, and a cancelled run deletes the archive.
 */
package com.zalvonex.files.visitor;

import android.app.Activity;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Closeables;
import com.zalvonex.files.Log;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.Operations;
import com.zalvonex.vfs.local.LocalLocation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.lingala.zip4j.io.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;

/**
 * Compresses a directory to archive.
 */
public class CompressZipVisitor extends FileSystemVisitor {

    /**
     * Archive file the stream writes to; it is deleted again in onCompleted when the run was
     * cancelled.
     */
    private final LocalLocation destination;
    /**
     * Null until onStart opens it.
     */
    private ZipOutputStream output;
    private ZipParameters parameters;


    public CompressZipVisitor(Activity activity, ZipParameters parameters, LocalLocation destination) {
        Check.notNull(parameters);
        Check.notNull(destination);
        // Activity is not used
        this.parameters = parameters;
        this.destination = destination;
    }


    @Override
    protected void onStart() throws Exception {
        // Create the zip stream in order to write to it.
        File file = destination.getFile();
        // If this throws, traverse visits no locations but still calls onCompleted.
        output = new ZipOutputStream(new FileOutputStream(file));
    }


    @Override
    protected void onCompleted() {
        try {
            // Finishing writes the archive's closing records before the stream is closed; if
            // onStart failed, output is null and the exception is caught here.
            output.finish();
        } catch (Exception ex) {
            Log.warn("Could not finish the zip OutputStream.", ex);
        }
        Closeables.close(output);
        
        // Cleanup, cancelled
        if (progress.isCancelled()) {
            // The archive is deleted only after the stream is closed, so a cancelled run leaves no
            // partial archive.
            destination.delete();
        }
    }


    @Override
    protected boolean onBeforeFolder(Location location) {
        // Returning false skips this folder's whole subtree, not only the folder itself.
        if (!(location instanceof LocalLocation)) {
            Log.warn("Compressing is only supported on local files: " + location);
            return false;
        }

        progress.setLastLocation(location);
        progress.process(location);
        onProgress();

        // Each folder gets its own entry with no data, so empty folders still appear in the
        // archive.
        writeEntry((LocalLocation) location);

        return true;
    }


    @Override
    protected void onLocation(Location location) {
        if (!(location instanceof LocalLocation)) {
            Log.warn("Compressing is only supported on local files: " + location);
            return;
        }

        progress.setLastLocation(location);
        progress.process(location);
        onProgress();

        writeEntry((LocalLocation) location);
    }
    
    
    private void writeEntry(LocalLocation location) {
        InputStream input = null;
        try {
            output.putNextEntry(location.getFile(), parameters);
            if (location.isFile()) {
                input = location.getInputStream();
                // The copy reports bytes to progress while it streams into the current entry.
                Operations.copy(input, output, progress);
            }
            output.closeEntry();
        } catch (IOException ex) {
            // A failed entry sets the error flag, but traversal goes on with the next location.
            setError();
            Log.error("Could not add a file to the archive.", ex);
        } catch (Exception ex) {
            setError();
            Log.error("Could not compress a file.", ex);
        } finally {
            // The input is closed on every path; it stays null for folders.
            Closeables.close(input);
        }
    }
}
