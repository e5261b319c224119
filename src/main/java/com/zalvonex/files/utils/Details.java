/*
 * Builds the text for a location's details: its modification time, a content summary and a type
 * description. A folder's summary comes from listing it and counting the visible subfolders and
 * files, with hidden items counted only when the setting allows. A file's summary is its size
 * formatted through Bytes. Type descriptions pick a string resource by detecting the format with
 * Detector, then mapping a few specific formats, and otherwise the format's category, to a
 * resource id. Listing failures give an empty summary, with a toast for location errors.
 */
package com.zalvonex.files.utils;

import android.app.Activity;
import android.content.res.Resources;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.mime.Category;
import com.zalvonex.android.core.mime.Format;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.files.settings.Settings;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.dropbox.DropboxLocation;
import com.zalvonex.vfs.exception.DropboxUnlinkedException;
import com.zalvonex.vfs.exception.LocationException;

import java.text.DateFormat;

public final class Details {
    /**
     * Shown when no modification time is known, that is, when lastModified() returns 0.
     */
    private static final String UNKNOWN = "-";
    
    private Details() {
    }
    
    public static String getLastModified(Location location) {
        Check.notNull(location);
        
        long timestamp = location.lastModified();
        
        if (timestamp == 0) {
            return UNKNOWN;
        }
        
        // A long date and a medium time in the device's default locale, on one line.
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
        return format.format(timestamp);
    }
    
    public static String getLastModifiedMultiline(Location location) {
        Check.notNull(location);
        
        // A lastModified() of 0 is shown as unknown, as in getLastModified.
        if (location.lastModified() == 0) {
            return UNKNOWN;
        }
        
        // Date and time are formatted separately so they land on two lines.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
        return dateFormat.format(location.lastModified()) + "\n" + timeFormat.format(location.lastModified());
    }
    
    public static CharSequence getContent(Location location, Activity activity) {
        Check.notNull(location);
        Check.notNull(activity);
        
        if (location.isDirectory()) {
            // Dropbox folders are not listed; they get a fixed description.
            if (location instanceof DropboxLocation) {
                return "Dropbox folder";
            }
            
            // List the folder items
            Location[] items;
            
            try {
                items = location.list(activity, true);
            } catch (LocationException e) {
                UI.showToast(activity, e);
                return "";
            } catch (DropboxUnlinkedException e) {
                return "";
            }
            
            if (items == null) {
                return "";
            }
            
            // An empty listing is reported straight away, before the hidden-files setting is read.
            if (items.length == 0) {
                return activity.getResources().getString(R.string.empty_folder);
            }
            
            boolean showHiddenFiles = Settings.showHiddenFiles(activity);
            
            int folders = 0;
            int files = 0;
            
            // Items that are neither folder nor file are not counted. E.g. 2 folders and 3 files,
            // 1 of them hidden, with hidden files off, gives 2 folders and 2 files.
            for (Location item : items) {
                if (!item.isHidden() || showHiddenFiles) {
                    if (item.isDirectory()) {
                        ++folders;
                    } else if (item.isFile()) {
                        ++files;
                    }
                }
            }
            
            // If every item is hidden or special, both counts stay at 0, and that also reads as an
            // empty folder.
            if (folders == 0 && files == 0) {
                return activity.getResources().getString(R.string.empty_folder);
            }
            
            // The newline separator puts the folder count and the file count on separate lines.
            return Messages.formatItems(activity, folders, files, "\n");
        } else if (location.isFile()) {
            // Present a human-readable file size
            return Bytes.format(location.getSize(), Bytes.HUMAN, activity);
        } else {
            // Any special files will show up with an empty content description
            return "";
        }
    }
    
    public static CharSequence getContentDescription(Activity activity, Location location) {
        Check.notNull(location);
        Check.notNull(activity);
        
        Resources resources = activity.getResources();
        
        if (location.isDirectory()) {
            return resources.getString(R.string.folder);
        }
        
        // Describe the file by its format
        int format = getResourceByFormat(activity, location);
        return resources.getString(format);
    }
    
    /**
     * Gives the same text as getContentDescription; only the order of the null checks differs.
     */
    public static CharSequence getExtensionType(Activity activity, Location location) {
        Check.notNull(activity);
        Check.notNull(location);
        
        Resources resources = activity.getResources();
        
        if (location.isDirectory()) {
            return resources.getString(R.string.folder);
        }
        
        // Describe the file by its format
        int format = getResourceByFormat(activity, location);
        return resources.getString(format);
    }
    
    
    /**
     * Specific formats are matched before the category, so ZIP and comic archives get their own
     * strings rather than their category's.
     */
    private static int getResourceByFormat(Activity context, Location location) {
        Check.notNull(context);
        Check.notNull(location);
        
        // A location that is neither file nor folder, such as a special file, skips format
        // detection.
        if (!location.isFile() && !location.isDirectory()) {
            return R.string.dialog_details_content_special;
        }
        
        // Detect the file format
        int format = Detector.getFormat(location, true);
        
        // Get the category from the format
        int category = Category.fromFormat(format);
        
        // Zip archives and comics
        switch (format) {
            case Format.ZIP: return R.string.dialog_details_content_compressed_zip;
            case Format.CBR:
            case Format.CBZ: return R.string.dialog_details_content_comics;
        }
        
        // All the other formats
        switch (category) {
            case Category.UNKNOWN: return R.string.dialog_details_content_other;
            case Category.AUDIO: return R.string.dialog_details_content_audio;
            case Category.VIDEO: return R.string.dialog_details_content_video;
            case Category.TEXT: return R.string.dialog_details_content_text;
            case Category.DOCUMENT: return R.string.dialog_details_content_document;
            case Category.SPREADSHEET: return R.string.dialog_details_content_spreadsheet;
            case Category.PRESENTATION: return R.string.dialog_details_content_presentation;
            case Category.BOOK: return R.string.dialog_details_content_ebook;
            case Category.IMAGE: return R.string.dialog_details_content_image;
            case Category.COMPRESSED: return R.string.dialog_details_content_compressed_other;
            case Category.ANDROID_PACKAGE: return R.string.dialog_details_content_app_package;
        }
        
        // A category without a case is logged and described as "other".
        Log.error("BUG! Unhandled case: %s", category);
        return R.string.dialog_details_content_other;
    }
}
