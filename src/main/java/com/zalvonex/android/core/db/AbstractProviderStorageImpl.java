/*
 * Provides the same entity reads and writes as the SQLite manager, but sends them through a
 * ContentResolver to one content Uri. The column projection is derived from the entity class once,
 * at construction. Cursors become entities through Cursors and Databases, and each cursor is
 * closed in finally. The row id of an inserted row is parsed from the fragment of the Uri that
 * insert returns. The args helpers turn values into selection-argument arrays for the "column = ?"
 * selections.
 */
package com.zalvonex.android.core.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Closeables;
import com.zalvonex.android.core.Strings;

import java.util.List;

public class AbstractProviderStorageImpl<T extends Entity> {

    private final Class<T> clazz;
    private final String[] columns;

    /**
     * Protected so that subclasses can issue their own provider calls against other Uris or with
     * custom projections.
     */
    protected final ContentResolver contentResolver;
    private final Uri uri;


    public AbstractProviderStorageImpl(Class<T> clazz, ContentResolver contentResolver, Uri uri) {
        Check.notNull(clazz);
        Check.notNull(contentResolver);
        Check.notNull(uri);
        this.clazz = clazz;
        this.contentResolver = contentResolver;
        this.uri = uri;
        // Computed once here and reused as the projection for every query in this class.
        this.columns = Databases.getColumns(clazz);
    }

    protected final T toEntity(Cursor cursor) {
        Check.notNull(cursor);
        return Databases.toInstance(cursor, clazz);
    }

    public T findByRowId(long rowId) {
        return findFirst(BaseColumns._ID, rowId);
    }


    /**
     * Binds the value as a selection argument, while the field name is concatenated and must be a
     * column name; the cursor is closed even if conversion throws.
     */
    protected T findFirst(String fieldName, long fieldValue) {
        Check.notEmpty(fieldName);
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, columns, fieldName + " = ?", args(fieldValue), null);
            return Cursors.getFirst(cursor, clazz);
        } finally {
            Closeables.close(cursor);
        }
    }

    /**
     * With several matches, orderBy decides which row counts as first.
     */
    protected T findFirst(String selection, String[] selectionArgs, String orderBy) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, columns, selection, selectionArgs, orderBy);
            return Cursors.getFirst(cursor, clazz);
        } finally {
            Closeables.close(cursor);
        }
    }

    protected List<T> findAll(String selection, String[] selectionArgs, String orderBy) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, columns, selection, selectionArgs, orderBy);
            return Cursors.toList(cursor, clazz);
        } finally {
            Closeables.close(cursor);
        }
    }

    /**
     * Asks the provider for a single COUNT(*) column and reads it from the first row, giving 0
     * when the provider returns no cursor or an empty one.
     */
    protected int countAll(String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, new String[] { "COUNT(*)" }, selection, selectionArgs, null);
            if (cursor == null) {
                return 0;
            }
            if (cursor.moveToFirst() == false) {
                return 0;
            }
            return cursor.getInt(0);
        } finally {
            Closeables.close(cursor);
        }
    }

    /**
     * Returns the id parsed from the returned Uri. Only a non-negative id is stored on the
     * instance, so a failed or id-less insert returns -1 and leaves the instance's row id
     * unchanged.
     */
    protected long create(T instance) {
        Check.notNull(instance);
        final ContentValues values = instance.toContentValues();
        values.remove(BaseColumns._ID);
        final Uri inserted = contentResolver.insert(uri, values);
        final long id = getId(inserted);
        if (id < 0) {
            return id;
        }
        instance.setRowId(id);
        return id;
    }

    /**
     * An empty array returns 0 without calling the provider. Every element must be non-null, or
     * toContentValues throws NullPointerException. The result is the count bulkInsert reports.
     */
    protected int create(T[] instances) {
        Check.notNull(instances);
        if (instances.length == 0) {
            return 0;
        }
        final ContentValues[] values = new ContentValues[instances.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = instances[i].toContentValues();
            values[i].remove(BaseColumns._ID);
        }
        return contentResolver.bulkInsert(uri, values);
    }

    /**
     * The row is chosen by the instance's current row id, so an instance that was never stored
     * matches no row and the update counts 0.
     */
    protected int update(T instance) {
        Check.notNull(instance);
        final ContentValues values = instance.toContentValues();
        values.remove(BaseColumns._ID);
        return contentResolver.update(uri, values, BaseColumns._ID + " = ?", args(instance.getRowId()));
    }

    protected int delete(long rowId) {
        Check.positive(rowId);
        return contentResolver.delete(uri, BaseColumns._ID + " = ?", args(rowId));
    }

    /**
     * Passes a null selection and null arguments, so which rows go is whatever the provider does
     * for an unfiltered delete.
     */
    protected int deleteAll() {
        return contentResolver.delete(uri, null, null);
    }

    /**
     * Reads the id from the Uri fragment, not from the last path segment. For example, a fragment
     * "42" gives 42, while a null Uri, an empty fragment or a non-numeric one such as "abc" gives
     * -1.
     */
    protected final long getId(Uri uri) {
        if (uri == null) {
            return -1;
        }
        final String fragment = uri.getFragment();
        if (Strings.isEmpty(fragment)) {
            return -1;
        }
        try {
            return Long.parseLong(fragment);
        } catch (NumberFormatException exc) {
            return -1;
        }
    }

    protected final String[] args(int value) {
        return new String[] { String.valueOf(value) };
    }

    protected final String[] args(int value1, int value2) {
        return new String[] { String.valueOf(value1), String.valueOf(value2) };
    }

    protected final String[] args(long value) {
        return new String[] { String.valueOf(value) };
    }

    protected final String[] args(long value1, long value2) {
        return new String[] { String.valueOf(value1), String.valueOf(value2) };
    }

    protected final String[] args(String value) {
        return new String[] { value };
    }

    /**
     * Mixed arguments keep their order; for example args(7L, "x") gives {"7", "x"} for a selection
     * with two placeholders.
     */
    protected final String[] args(long value1, String value2) {
        return new String[] { String.valueOf(value1), value2 };
    }

}
