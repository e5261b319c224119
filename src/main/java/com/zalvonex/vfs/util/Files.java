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

/**
 * Static helpers for Location paths and for packing location arrays into a single string.
 */
public final class Files {
    /**
     * Used both to join and as a regex for split(), so it must stay free of regex metacharacters.
     */
    private static final String SEPARATOR = "%:%:%";

    private Files() {
    }

    /**
     * Only local locations can report proc; every other kind gives false.
     */
    public static boolean isProc(Location file) {
        Check.notNull(file);

        if (!(file instanceof LocalLocation)) {
            return false;
        }

        LocalLocation jfile = (LocalLocation) file;
        return jfile.isProc();
    }

    // Path of file relative to context_; for a search location just the file name:
    public static String getRelativeTo(Context context, Location file, Location context_) {
        Check.notNull(context);
        Check.notNull(file);
        Check.notNull(context_);

        // The result keeps the leading separator: context "/a" and file "/a/b.txt" give "/b.txt".
        String path;
        if (context_ instanceof SearchLocation) {
            // A relative path doesn't make sense for a search location, so just return name:
            path = com.zalvonex.android.core.Files.getName(file.getAbsolutePath());
            return path;
        }

        String file_path;
        String context_path;
        // Local files are compared by canonical path, so a local file needs a local context.
        if (file instanceof LocalLocation) {
            if (!(context_ instanceof LocalLocation)) {
                throw new IllegalArgumentException("Must be a parent folder.");
            }
            LocalLocation jfile = (LocalLocation) file;
            LocalLocation jcontext = (LocalLocation) context_;
            file_path = jfile.getCanonicalPath();
            context_path = jcontext.getCanonicalPath();
        } else {
            file_path = file.getAbsolutePath();
            context_path = context_.getAbsolutePath();
        }

        if (context_ instanceof SearchLocation) {
            // A relative path doesn't make sense for a search location, so just return name:
            return file.getDisplayName(context, false);
        }

        if (!file_path.startsWith(context_path) || (file_path.length() > context_path.length()
                && !context_path.endsWith("/") && file_path.charAt(context_path.length()) != '/')) {
            throw new IllegalArgumentException("Must be a parent folder.");
        }

        path = file_path.substring(context_path.length());
        return path;
    }

    public static String stripExtension(Context context, Location file) {
        Check.notNull(context);
        Check.notNull(file);

        String name = file.getDisplayName(context, false);
        // Only the last dot counts: "x.tar.gz" gives "x.tar", and ".rc" gives "".
        int dot_index = name.lastIndexOf('.');
        if (dot_index >= 0) {
            name = name.substring(0, dot_index);
        }
        return name;
    }

    ////////////////////////////////////////////////////////////////////////////
    ///                             Marshalling                              ///
    ////////////////////////////////////////////////////////////////////////////

    // TODO: This should really be JSON or XML:
    public static String marshall(Location[] files) {
        // null stays null and an empty array becomes "", so unmarshall can give back the same
        // shape.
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
            // The separator goes only between entries, never after the last one.
            if (i < files.length - 1) {
                builder.append(SEPARATOR);
            }
        }
        return builder.toString();
    }

    public static Location[] unmarshall(Context context, String moves) {
        Check.notNull(context);

        if (moves == null) {
            return null;
        }

        if (moves.length() == 0) {
            return new Location[0];
        }

        String[] msplit = moves.split(SEPARATOR);
        return msplit == null ? null : unmarshall(context, msplit);
    }

    /**
     * Entries that give null or fail to unmarshall are dropped, so the result can be shorter than
     * the input.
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

    public static boolean isEmptyLocationList(String unmarshalled) {
        if (unmarshalled == null || unmarshalled.length() == 0) {
            return true;
        }
        // split() drops trailing empty strings, so a string made only of separators also counts as
        // empty.
        String[] msplit = unmarshalled.split(SEPARATOR);
        return msplit == null || msplit.length == 0;
    }

}
