/*
 * Compares two locations by the current SortingSettings. When folders and files are sorted
 * separately, the folder check comes first. Then size or date are compared, with name as the
 * tie-break, and the whole result is flipped for descending order.
 */
package com.zalvonex.files.comparator;

import android.content.Context;

import com.zalvonex.files.settings.SortingSettings;
import com.zalvonex.vfs.Location;

import java.util.Comparator;

/**
 * Orders a listing by the stored sorting settings: by name, size or modification date, ascending
 * or descending, with or without case, and with folders before files when they are sorted
 * separately.
 */
public class LocationComparator implements Comparator<Location> {

    private final Context context;
    private final SortingSettings sorting;

    public LocationComparator(Context context, SortingSettings sorting) {
        this.context = context;
        this.sorting = sorting;
    }

    @Override
    public int compare(Location lhs, Location rhs) {
        // Folders win whenever sorting separates them. This returns before the flip below, so
        // folders stay on top in descending order too.
        if (sorting.foldersAndFilesSeparately && lhs.isDirectory() != rhs.isDirectory()) {
            return lhs.isDirectory() ? -1 : 1;
        }
        int result;
        switch (sorting.sortBy) {
            case SortingSettings.SORT_BY_SIZE:
                result = Long.compare(lhs.getSize(), rhs.getSize());
                break;
            case SortingSettings.SORT_BY_MODIFICATION:
                result = Long.compare(lhs.lastModified(), rhs.lastModified());
                break;
            // Sorting by name, and any unknown sortBy value, compares nothing here and falls
            // through to the name comparison.
            default:
                result = 0;
                break;
        }
        // Equal sizes or dates are broken by name, so two 10-byte files still come out in name
        // order.
        if (result == 0) {
            result = compareNames(lhs, rhs);
        }
        // Descending flips the whole result, the name tie-break included. For example, sizes 10
        // and 20 give -1, which becomes 1 in descending order, so the 20-byte entry comes first.
        return sorting.sortOrder == SortingSettings.ORDER_DESCENDING ? -result : result;
    }

    private int compareNames(Location lhs, Location rhs) {
        String left = lhs.getDisplayName(context, false);
        String right = rhs.getDisplayName(context, false);
        // Case-insensitive order puts "apple" and "Apple" level; case-sensitive order uses UTF-16
        // code units, so uppercase sorts before lowercase.
        return sorting.caseSensitivity ? left.compareTo(right) : left.compareToIgnoreCase(right);
    }
}
