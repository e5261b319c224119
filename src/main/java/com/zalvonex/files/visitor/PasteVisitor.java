/*
 * Shared base for the copy and move visitors. It holds the activity and the source and destination
 * roots, and a single Overwrite instance whose remembered choice applies across the files of one
 * run.
 */
package com.zalvonex.files.visitor;

import android.app.Activity;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.task.Overwrite;
import com.zalvonex.vfs.Location;

public abstract class PasteVisitor extends FileSystemVisitor {

    protected final Activity activity;
    protected final Location sourceRoot, destinationRoot;
    /**
     * One instance per visitor, so the flag set by setRememberMyChoice carries over between files.
     */
    protected final Overwrite overwrite = new Overwrite();
    

    public PasteVisitor(Activity activity, Location sourceRoot, Location destinationRoot) {
        Check.notNull(activity);
        Check.notNull(sourceRoot);
        Check.notNull(destinationRoot);
        // The destination root must already exist as a folder, because children are resolved under
        // it by relative path.
        Check.that(destinationRoot.exists());
        Check.that(destinationRoot.isDirectory());

        this.activity = activity;
        this.sourceRoot = sourceRoot;
        this.destinationRoot = destinationRoot;
    }


    public void setRememberMyChoice(boolean choice) {
        this.overwrite.setRememberMyChoice(choice);
    }


    protected int showOverwriteDialog(Location source, Location destination) {
        int code = overwrite.showOverwriteDialog(activity, source, destination, progress);

        // A skip (OVERWRITE_NO) triggers a progress refresh; every other code is returned without one.
        if (code == Overwrite.OVERWRITE_NO) {
            onProgress();
        }
        return code;
    }
}
