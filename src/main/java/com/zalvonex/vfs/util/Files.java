/*
 * Static helpers for Location objects: a proc check that only local files can pass, a file's path
 * below an ancestor folder, a display name without its extension, and the packing of a Location
 * array into one string and back. The marshall and unmarshall methods are paired: they join and
 * split with the same separator, so a string from one feeds the other.
 */
package com.zalvonex.vfs.util;

import android.content.Context;

import com.zalvonex.android.core.Check;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.Locations;
import com.zalvonex.vfs.exception.DropboxUnlinkedException;
import com.zalvonex.vfs.exception.LocationException;
import com.zalvonex.vfs.local.LocalLocation;
import com.zalvonex.vfs.search.SearchLocation;

import java.util.ArrayList;
import java.util.List;

public final class Files {
    /**
     * Used as a regex by String.split, which works here because it has no metacharacters; a single
     * marshalled Location that contains this text would be cut into broken pieces.
     */
    private static final String SEPARATOR = "%:%:%";

    private Files() {
    }

    /**
     * Returns true only for a LocalLocation that reports itself as proc; every other Location type
     * gives false.
     */
    public static boolean isProc(Location file) {
        Check.notNull(file);

        if (!(file instanceof LocalLocation)) {
            return false;
        }

        LocalLocation jfile = (LocalLocation) file;
        return jfile.isProc();
    }

    // Path of file relative to ancestor; for a search location just the file name:
    public static String getRelativeTo(Context context, Location file, Location ancestor) {
        Check.notNull(context);
        Check.notNull(file);
        Check.notNull(ancestor);

        // The result keeps the leading separator: ancestor "/a" and file "/a/b.txt" give "/b.txt".
        String path;
        if (ancestor instanceof SearchLocation) {
            // A relative path doesn't make sense for a search location, so just return name:
            path = com.zalvonex.android.core.Files.getName(file.getAbsolutePath());
            return path;
        }

        String filePath;
        String ancestorPath;
        // Local files are compared by canonical path, so a local file needs a local ancestor.
        if (file instanceof LocalLocation) {
            if (!(ancestor instanceof LocalLocation)) {
                throw new IllegalArgumentException("Must be a parent folder.");
            }
            LocalLocation jfile = (LocalLocation) file;
            LocalLocation localAncestor = (LocalLocation) ancestor;
            filePath = jfile.getCanonicalPath();
            ancestorPath = localAncestor.getCanonicalPath();
        } else {
            filePath = file.getAbsolutePath();
            ancestorPath = ancestor.getAbsolutePath();
        }

        if (ancestor instanceof SearchLocation) {
            // A relative path doesn't make sense for a search location, so just return name:
            return file.getDisplayName(context, false);
        }

        // The character after the ancestor prefix must be '/', or the ancestor must end with '/'.
        // For example, ancestor "/a" rejects "/ab", and ancestor "/a/" with file "/a/b" gives "b".
        // A file equal to its ancestor gives "".
        if (!filePath.startsWith(ancestorPath) || (filePath.length() > ancestorPath.length()
                && !ancestorPath.endsWith("/") && filePath.charAt(ancestorPath.length()) != '/')) {
            throw new IllegalArgumentException("Must be a parent folder.");
        }

        path = filePath.substring(ancestorPath.length());
        return path;
    }

    public static String stripExtension(Context context, Location file) {
        Check.notNull(context);
        Check.notNull(file);

        String name = file.getDisplayName(context, false);
        // Only the last dot counts, so "archive.tar.gz" gives "archive.tar", and ".hidden" gives
        // "".
        int dotIndex = name.lastIndexOf('.');
        if (dotIndex >= 0) {
            name = name.substring(0, dotIndex);
        }
        return name;
    }

    ////////////////////////////////////////////////////////////////////////////
    ///                             Marshalling                              ///
    ////////////////////////////////////////////////////////////////////////////

    // TODO: This should really be JSON or XML:
    public static String marshall(Location[] files) {
        // Null and an empty array stay distinct, as null and "", so that unmarshall can return
        // them unchanged.
        if (files == null) {
            return null;
        }

        if (files.length == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < files.length; ++i) {
            String mfile = Locations.marshall(files[i]);
            builder.append(mfile);
            if (i < files.length - 1) {
                builder.append(SEPARATOR);
            }
        }
        return builder.toString();
    }

    public static Location[] unmarshall(Context context, String marshalled) {
        Check.notNull(context);

        if (marshalled == null) {
            return null;
        }

        if (marshalled.length() == 0) {
            return new Location[0];
        }

        // split drops trailing empty strings, so input made only of the separator gives an empty
        // array and an empty result.
        String[] msplit = marshalled.split(SEPARATOR);
        return msplit == null ? null : unmarshall(context, msplit);
    }

    /**
     * Entries that unmarshall to null or throw either caught exception are skipped without notice,
     * so the result can be shorter than the input and its indexes may not match.
     */
    private static Location[] unmarshall(Context context, String[] msplit) {
        List<Location> list = new ArrayList<>();

        for (int i = 0; i < msplit.length; ++i) {
            try {
                Location f = Locations.unmarshall(msplit[i]);
                if (f == null) {
                    continue;
                }
                list.add(f);
            } catch (LocationException lex) {
            } catch (DropboxUnlinkedException dbx) {
                // TODO: Report to user:
                continue;
            }
        }

        return list.toArray(new Location[list.size()]);
    }

    public static boolean isEmptyLocationList(String marshalled) {
        if (marshalled == null || marshalled.length() == 0) {
            return true;
        }
        // A string made only of separators splits to zero elements and counts as empty here.
        // Entries that would later fail to unmarshall still count as present.
        String[] msplit = marshalled.split(SEPARATOR);
        return msplit == null || msplit.length == 0;
    }

}
