package com.zalvonex.android.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvonex.android.core.Arrays;
import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Closeables;
import com.zalvonex.android.core.Strings;

import java.util.List;

/**
 * Abstract database storage implementation. This storage implementation uses
 * {@link Entity} as the basis for all database operations. The implementation
 * assumes that the underlying database schema is identical to the entity
 * object.
 * <p>
 * The {@link AbstractStorageImpl} provides the subclasses with the basic
 * lookup, create, update and delete services so that the business specific
 * operations can be implemented as simply as possible.
 * 
 */
public abstract class AbstractStorageImpl<T extends Entity> {

    /**
     * Default conflict algorithm used for inserts and updates
     * ({@link SQLiteDatabase#CONFLICT_FAIL}).
     */
    private static final int CONFLICT_ALGO = SQLiteDatabase.CONFLICT_FAIL;

    /**
     * Every operation opens a fresh helper and database from this context and closes both before
     * returning, so no connection is kept between calls.
     */
    private final Context context;
    private final Class<T> clazz;

    private final String tableName;
    private final String[] columns;

    /**
     * Creates a new storage implementation operating on the provided database
     * table and providing access to the provided entity class. In the process,
     * retrieves the table name and the table columns from the entity class.
     * 
     * @param context
     *            The Android context
     * @param clazz
     *            The entity class
     */
    protected AbstractStorageImpl(Context context, Class<T> clazz) {
        Check.notNull(context);
        Check.notNull(clazz);

        this.context = context;
        this.clazz = clazz;
        this.tableName = Tables.getName(clazz);
        // The table name and column list are read from the entity class once, here, and every
        // query below selects exactly these columns.
        this.columns = Databases.getColumns(clazz);
    }

    protected Context getContext() {
        return context;
    }

    protected final String getTableName() {
        return tableName;
    }

    /**
     * Returns the first database record matching the selection and selection
     * arguments or null if no matching record is found.
     * 
     * @param selection
     *            The sql select statement
     * @param selectionArgs
     *            You may include ?s in selection, which will be replaced by the
     *            values from selectionArgs, in order that they appear in the
     *            selection. The values will be bound as Strings.
     * @return The first database object matching the query or null
     */
    protected T findFirst(String selection, String[] selectionArgs) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        SQLiteOpenHelper helper = null;

        try {
            helper = getOpenHelper(context);
            db = helper.getReadableDatabase();
            // No order is given, so "first" is whichever matching row SQLite returns first. A
            // selection matching several rows gives no guaranteed pick.
            cursor = db.query(tableName, columns, selection, selectionArgs, null, null, null);

            if (cursor == null) {
                return null;
            }

            if (!cursor.moveToFirst()) {
                return null;
            }

            return Databases.toInstance(cursor, clazz);
        } finally {
            // Resources are closed from the innermost outward: the cursor before the database that
            // backs it, then the helper. Each may still be null if an earlier step threw.
            Closeables.close(cursor);
            Closeables.close(db);
            Closeables.close(helper);
        }
    }

    /**
     * Finds the first database object with the provided field id to the
     * provided value.
     * 
     * @param fieldId
     *            The field id
     * @param value
     *            The value
     * @return The first database object with the provided field id or null if
     *         not found
     */
    protected T findFirstByField(String fieldId, int value) {
        Check.notEmpty(fieldId);
        // The field id is written into the SQL text as is, so it must be a column name; only the
        // value is bound as an argument. For example ("age", 30) queries "age=?" with {"30"}.
        return findFirst(fieldId + "=?", args(value));
    }

    /**
     * Finds the first database object with the provided field id to the
     * provided value.
     * 
     * @param fieldId
     *            The field id
     * @param value
     *            The value
     * @return The first database object with the provided field id or null if
     *         not found
     */
    protected T findFirstByField(String fieldId, long value) {
        Check.notEmpty(fieldId);
        return findFirst(fieldId + "=?", args(value));
    }

    /**
     * Finds the first database object with the provided field id and the
     * provided field value.
     * 
     * @param fieldId
     *            The field id
     * @param value
     *            The value
     * @return The first database object with the provided field id or null if
     *         not found
     */
    protected T findFirstByField(String fieldId, String value) {
        Check.notEmpty(fieldId);
        return findFirst(fieldId + "=?", args(value));
    }

    /**
     * Finds the first database object matching the provided field id and the
     * provided field value. The value is matched as 1 (true) or 0 (false).
     * 
     * @param fieldId
     *            The field id
     * @param value
     *            The database object value to search for
     * @return The first database object with the provided field id or null if
     *         not found
     */
    protected T findFirstByField(String fieldId, boolean value) {
        Check.notEmpty(fieldId);
        // Booleans are matched as the text "1" or "0", which compares against columns that store
        // them as 0/1 integers.
        return findFirst(fieldId + "=?", args(value ? "1" : "0"));
    }

    /**
     * Finds the first database record matching the provided row id or null if
     * no matching row id is found.
     * 
     * @param rowId
     *            The database row id
     */
    public final T findByRowId(long rowId) {
        Check.positive(rowId);
        // Row ids come from the "_id" column, which create() leaves for SQLite to assign.
        return findFirstByField("_id", rowId);
    }

    protected List<T> findAll(String selection, String[] selectionArgs, String orderBy) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        SQLiteOpenHelper helper = null;

        try {
            helper = getOpenHelper(context);
            db = helper.getReadableDatabase();
            cursor = db.query(tableName, columns, selection, selectionArgs, null, null, orderBy);

            if (cursor == null) {
                return null;
            }

            // When no row matches, this returns null rather than an empty list, so callers must
            // test for null.
            if (!cursor.moveToFirst()) {
                return null;
            }

            // Cursors.toList walks every row from the first one. Rows converted to null are left
            // out.
            return Cursors.toList(cursor, clazz);
        } finally {
            Closeables.close(cursor);
            Closeables.close(db);
            Closeables.close(helper);
        }
    }

    /**
     * Returns the total number of records inside the corresponding database
     * table.
     * 
     * @return The total number of records
     */
    public final int countAll() {
        return countAll(null);
    }

    /**
     * Returns the total number of records inside the corresponding database
     * table matching the provided selection or the total number of records if
     * no selection is provided.
     * 
     * @param selection
     *            The data matching selection or null if no matching selection
     *            needs to be performed
     * @return The total number of records
     */
    protected final int countAll(String selection) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        SQLiteOpenHelper helper = null;

        try {
            helper = getOpenHelper(context);
            db = helper.getReadableDatabase();

            // The selection is appended verbatim with no bound arguments, so it must carry its own
            // literal values. For example "done=1" gives "SELECT COUNT (*) FROM " plus the table
            // name plus " WHERE done=1".
            final StringBuilder builder = new StringBuilder("SELECT COUNT (*) FROM " + tableName);
            if (!Strings.isEmpty(selection)) {
                builder.append(" WHERE ").append(selection);
            }

            final String query = builder.toString();
            cursor = db.rawQuery(query, null);

            if (cursor == null) {
                // A missing or empty result counts as 0.
                return 0;
            }

            if (!cursor.moveToFirst()) {
                return 0;
            }

            return cursor.getInt(0);
        } finally {
            Closeables.close(cursor);
            Closeables.close(db);
            Closeables.close(helper);
        }
    }

    /**
     * Persists the provided entity to the device's local database.
     * 
     * @param object
     *            The entity to persist
     * @return The row id of the newly inserted row or -1 if an error occurred
     */
    public long create(T object) {
        Check.notNull(object);

        SQLiteDatabase db = null;
        SQLiteOpenHelper helper = null;

        try {
            helper = getOpenHelper(context);
            db = helper.getWritableDatabase();
            final ContentValues values = object.toContentValues();
            // "_id" is dropped so that SQLite assigns a new row id. An entity read earlier is
            // inserted as a new row instead of reusing its old id.
            values.remove("_id");
            // With CONFLICT_FAIL, a constraint violation stops this insert and the call returns -1
            // instead of a row id.
            return db.insertWithOnConflict(tableName, null, values, CONFLICT_ALGO);
        } finally {
            Closeables.close(db);
            Closeables.close(helper);
        }
    }

    /**
     * Persists the provided entities to the device's local database, one by
     * one.
     * <p>
     * Note - the method assumes
     * <ul>
     * <li>the object instances all match the provided entity class for this
     * storage implementation</li>
     * <li>there are no null instances inside the provided array</li>
     * </ul>
     * 
     * @param objects
     *            The entities to persist
     * @return The number of successful insertions
     */
    public int create(T[] objects) {
        if (Arrays.isEmpty(objects)) {
            return 0;
        }

        int success = 0;

        // Each entity is inserted in its own call, with its own connection and no shared
        // transaction, so a failed insert does not undo the ones before it.
        for (final T object : objects) {
            final long result = create(object);
            // Any id of 0 or more counts as success; -1 marks a failed insert.
            if (result >= 0) {
                success++;
            }
        }

        return success;
    }

    /**
     * Updates the database object matching the provided rowid to the provided
     * object values.
     * 
     * @param rowId
     *            The row id
     * @param object
     *            The new object
     * @return The number of affected rows
     */
    protected int update(long rowId, T object) {
        Check.positive(rowId);
        Check.notNull(object);

        SQLiteDatabase db = null;
        SQLiteOpenHelper helper = null;

        try {
            helper = getOpenHelper(context);
            db = helper.getWritableDatabase();
            final ContentValues values = object.toContentValues();
            // "_id" is removed so the update never changes the row's id. The target row is chosen
            // only by rowId.
            values.remove("_id");
            return db.updateWithOnConflict(tableName, values, "_id = ?", args(rowId),
                CONFLICT_ALGO);
        } finally {
            Closeables.close(db);
            Closeables.close(helper);
        }
    }

    /**
     * Updates the database object(s) matching the provided selection to the
     * provided object values.
     * 
     * @param selection
     *            The data matching selection or null if all data needs to be
     *            updated
     * @param args
     *            Matching data arguments
     * @param values
     *            The values
     * @return The number of affected rows
     */
    protected int update(String selection, String[] args, ContentValues values) {
        Check.notNull(values);
        Check.positive(values.size());

        SQLiteDatabase db = null;
        SQLiteOpenHelper helper = null;

        try {
            helper = getOpenHelper(getContext());
            db = helper.getWritableDatabase();
            // This removes "_id" from the caller's own ContentValues object.
            values.remove("_id");
            // A null selection updates every row of the table.
            return db.updateWithOnConflict(tableName, values, selection, args, CONFLICT_ALGO);
        } finally {
            Closeables.close(db);
            Closeables.close(helper);
        }
    }

    /**
     * Attempts to delete the row matching the provided row id.
     * 
     * @param rowId
     *            The database row id
     * @return The number of affected rows (i.e. either 0 or 1).
     */
    protected int delete(long rowId) {
        Check.positive(rowId);

        SQLiteDatabase db = null;
        SQLiteOpenHelper helper = null;

        try {
            helper = getOpenHelper(context);
            db = helper.getWritableDatabase();
            // rowId is bound as text against the "_id" column.
            return db.delete(tableName, "_id = ?", args(rowId));
        } finally {
            Closeables.close(db);
            Closeables.close(helper);
        }
    }

    /**
     * Attempts to delete all rows from the database table.
     * 
     * @return The number of affected rows.
     */
    public final int deleteAll() {
        Check.notNull(context);

        // A where clause of "1" matches every row and makes SQLite report how many rows were
        // deleted. Passing null would also clear the table, but the returned count would be 0.
        final String selection = "1";
        final String[] args = null;

        SQLiteDatabase db = null;
        SQLiteOpenHelper helper = null;

        try {
            helper = getOpenHelper(context);
            db = helper.getWritableDatabase();
            return db.delete(tableName, selection, args);
        } finally {
            Closeables.close(db);
            Closeables.close(helper);
        }
    }

    /**
     * 
     * @return A helper to get access to the underlying database
     */
    protected abstract SQLiteOpenHelper getOpenHelper(Context context);

    // Utility methods to reduce the amount of typing

    protected final String[] args(int arg) {
        // Numbers are turned into their decimal text because selection arguments are always bound
        // as strings. For example, args(3, 42L) gives {"3", "42"}.
        return new String[] { String.valueOf(arg) };
    }

    protected final String[] args(int arg1, int arg2) {
        return new String[] { String.valueOf(arg1), String.valueOf(arg2) };
    }

    protected final String[] args(int arg1, long arg2) {
        return new String[] { String.valueOf(arg1), String.valueOf(arg2) };
    }

    protected final String[] args(int arg1, String arg2) {
        return new String[] { String.valueOf(arg1), arg2 };
    }

    protected final String[] args(long arg) {
        return new String[] { String.valueOf(arg) };
    }

    protected final String[] args(long arg1, long arg2) {
        return new String[] { String.valueOf(arg1), String.valueOf(arg2) };
    }

    protected final String[] args(long arg1, int arg2) {
        return new String[] { String.valueOf(arg1), String.valueOf(arg2) };
    }

    protected final String[] args(long arg1, String arg2) {
        return new String[] { String.valueOf(arg1), arg2 };
    }

    protected final String[] args(String arg) {
        return new String[] { arg };
    }

    protected final String[] args(String arg1, int arg2) {
        return new String[] { arg1, String.valueOf(arg2) };
    }

    protected final String[] args(String arg1, long arg2) {
        return new String[] { arg1, String.valueOf(arg2) };
    }

    protected final String[] args(String arg1, String arg2) {
        return new String[] { arg1, arg2 };
    }
}
