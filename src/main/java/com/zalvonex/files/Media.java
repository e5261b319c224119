/*
 * Keeps the platform media store in step with file changes. add asks MediaScannerConnection to
 * scan one path, and remove deletes matching rows from the image, audio and video tables on both
 * the external and the internal volume. Both methods catch every exception and only log it through
 * Log.error, so callers get no sign of failure.
 */
package com.zalvonex.files;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalvonex.android.core.Check;

import java.io.File;

public final class Media {

    /**
     * The first placeholder is an exact match on the DATA column. The second is a LIKE pattern
     * that uses backslash as its escape character, matching the escaping done in remove.
     */
    private static final String SELECTION = MediaStore.Images.Media.DATA + " = ? OR " + MediaStore.Images.Media.DATA
            + " LIKE ? ESCAPE '\\'";
    private static final Uri[] CONTENT_URIS = {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Images.Media.INTERNAL_CONTENT_URI,
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Video.Media.INTERNAL_CONTENT_URI
    };

    private Media() {};

    public static void add(Context context, File path) {
        try {
            Check.notNull(context);
            Check.notNull(path);

            String[] paths = new String[]{ path.getAbsolutePath() };
            // Passing null MIME types lets the scanner work out each type itself. With a null
            // callback, completion of the scan is never reported.
            MediaScannerConnection.scanFile(context, paths, null, null);
        }
        catch (Exception e) {
            Log.error("Could not add a file to the media store: %s", path);
        }
    }

    public static void remove(Context context, File path) {
        try {
            Check.notNull(context);
            Check.notNull(path);

            // For a directory, the pattern matches its own row and every row under its path. For
            // a file, the match is exact. LIKE's wildcards in the path are escaped.
            String absolutePath = path.getAbsolutePath();
            // Backslashes are escaped first so the escapes added after them are not doubled. For
            // example, "/sdcard/a_b%" becomes "/sdcard/a\_b\%".
            String pattern = absolutePath.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
            // isDirectory() checks the path as it is now, so a directory that was already deleted
            // is treated as a file and only its own row is matched.
            String[] args = path.isDirectory() ? new String[]{ absolutePath, pattern + "/%" } : new String[]{ absolutePath, pattern };

            // Each of the six tables gets the same delete, and the number of deleted rows is
            // ignored.
            for (Uri uri : CONTENT_URIS) {
                context.getContentResolver().delete(uri, SELECTION, args);
            }
        }
        catch (Exception e) {
            Log.error("Could not remove a file from the media store: %s", path);
        }
    }
}
