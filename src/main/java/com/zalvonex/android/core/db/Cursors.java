package com.zalvonex.android.core.db;

import android.database.Cursor;

import com.zalvonex.android.core.Check;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Various utility methods for database cursor processing.
 * <p>
 * The methods defined inside this class convert the rows of a {@link Cursor}
 * into instances of the provided class.
 * 
 */
public final class Cursors {

    private Cursors() {
    }

    /**
     * @return The first element inside the provided cursor or null if the
     *         cursor is empty or null
     */
    public static <T> T getFirst(Cursor cursor, Class<T> type) {
        Check.notNull(type);
        // Unlike toList, this method accepts a null cursor and returns null.
        if (cursor == null) {
            return null;
        }

        if (!cursor.moveToFirst()) {
            return null;
        }

        return Databases.toInstance(cursor, type);
    }

    /**
     * Produces a list of instances of the corresponding bean for the provided
     * cursor.
     * 
     * @param cursor
     *            The cursor to extract the bean list from
     * @param type
     *            The bean class
     * @return The list of beans extracted from the cursor
     */
    public static <T> List<T> toList(Cursor cursor, Class<T> type) {
        Check.notNull(cursor);
        Check.notNull(type);

        // This rewinds to the first row whatever the cursor's position. Neither method closes the
        // cursor; the caller keeps ownership of it.
        if (!cursor.moveToFirst()) {
            return Collections.emptyList();
        }

        final List<T> result = new ArrayList<T>();

        do {
            final T object = Databases.toInstance(cursor, type);
            // Rows converted to null are skipped, so the list can be shorter than the cursor's row
            // count.
            if (object != null) {
                result.add(object);
            }
        } while (cursor.moveToNext());

        return result;
    }
}
