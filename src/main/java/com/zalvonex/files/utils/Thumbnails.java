/*
 * Loads small thumbnails for local images and videos into an ImageView off the main thread, unless
 * thumbnails are turned off in settings. For an image, the media store is searched by full path
 * and the stored micro thumbnail for the matching row's id is fetched. For a video, a micro
 * thumbnail is made from the file. Each call starts its own UnboundedAsyncTask, whose
 * onPostExecute sets the bitmap only when one was found, so on any miss or error the view keeps
 * what it showed.
 */
package com.zalvonex.files.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Closeables;
import com.zalvonex.files.Log;
import com.zalvonex.files.settings.Settings;
import com.zalvonex.files.task.UnboundedAsyncTask;
import com.zalvonex.vfs.local.LocalLocation;

public final class Thumbnails {
    /**
     * Only _ID is read from the result; the query matches on the DATA column.
     */
    private static final String[] IMAGES_PROJECTION = new String[] {
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.DISPLAY_NAME,
        MediaStore.Images.Media.DATA,
    };
    
    private Thumbnails() {
    }
    
    public static void setImageThumbnail(
            final Context context,
            final LocalLocation location,
            final ImageView view) {

        Check.notNull(context);
        Check.notNull(location);
        Check.notNull(view);
        
        // The setting is checked on the calling thread, before any task is started.
        if (!Settings.showThumbnails(context)) {
            // Don't even try to load the thumbnails when they're disabled
            return;
        }
        
        new UnboundedAsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                String path = location.getAbsolutePath();
                Cursor cursor = null;
                
                try {
                    ContentResolver resolver = context.getContentResolver();
                    // The media store is searched by the file's full path, so a file of the same
                    // name in another folder does not match.
                    cursor = resolver.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            IMAGES_PROJECTION,
                            MediaStore.Images.Media.DATA + "=?",
                            new String[]{path},
                            null);
                    
                    // The resolver can return no cursor, and that is treated as no thumbnail.
                    if (cursor == null) {
                        return null;
                    }
                    
                    // On an empty result there is no first row, and the after-last check returns
                    // null.
                    cursor.moveToFirst();
                    
                    if (cursor.isAfterLast()) {
                        return null;
                    }
                    
                    // Only the first matching row is used.
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    return MediaStore.Images.Thumbnails.getThumbnail(resolver, id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                } catch (Exception e) {
                    Log.error("Could not retrieve the thumbnail for %s", location.getAbsolutePath(), e);
                } finally {
                    Closeables.close(cursor);
                }
                
                return null;
            }
            
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }
    
    public static void setVideoThumbnail(
            final Context context,
            final LocalLocation location,
            final ImageView view) {
        
        Check.notNull(context);
        Check.notNull(location);
        Check.notNull(view);
        
        if (!Settings.showThumbnails(context)) {
            // Don't even try to load the thumbnails when they're disabled
            return;
        }
        
        new UnboundedAsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    // The bitmap is built from the video file itself; a null result also leaves
                    // the view unchanged.
                    return ThumbnailUtils.createVideoThumbnail(location.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND);
                } catch (Exception e) {
                    Log.error("Could not retrieve the thumbnail for %s", location.getAbsolutePath(), e);
                }
                return null;
            }
            
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }
}
