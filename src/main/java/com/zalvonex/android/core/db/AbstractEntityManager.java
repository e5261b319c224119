/*
 * Keeps a per-class table name and column list, built once in the constructor, and runs every
 * query, insert, update and delete on the subclass's SQLiteOpenHelper. Reads go to the readable
 * database and writes to the writable one. Most reads check that the class was registered. Each
 * write removes _id from its values before it reaches SQLite, so a row's id is never written.
 * Inserts and updates use CONFLICT_FAIL. The three transaction methods pass straight to the
 * writable database, so callers pair them: begin, mark successful, end.
 */
package com.zalvonex.android.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Closeables;
import com.zalvonex.android.core.Strings;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractEntityManager implements EntityManager {

    /**
     * With FAIL, a constraint violation stops the current statement and the database call reports
     * an error: insertWithOnConflict returns -1 instead of a row id.
     */
    private static final int CONFLICT_ALGO = SQLiteDatabase.CONFLICT_FAIL;

    /**
     * Both maps are filled only in the constructor and hold the same keys, which is the set of
     * classes checkClass accepts.
     */
    private final Map<Class<? extends Entity>, String> entityTables;
    private final Map<Class<? extends Entity>, String[]> entityColumns;


    /**
     * A class listed twice is simply stored again under the same key with the same table and
     * columns.
     */
    public AbstractEntityManager(List<Class<? extends Entity>> clazzes) {
        Check.notEmpty(clazzes);
        entityTables = new HashMap<Class<? extends Entity>, String>();
        entityColumns = new HashMap<Class<? extends Entity>, String[]>();
        for (Class<? extends Entity> clazz : clazzes) {
            entityTables.put(clazz, Tables.getName(clazz));
            entityColumns.put(clazz, Databases.getColumns(clazz));
        }
    }

    /**
     * Called on every database access rather than cached here, so whatever helper a subclass
     * returns is used for that call.
     */
    protected abstract SQLiteOpenHelper getOpenHelper();

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return getOpenHelper().getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return getOpenHelper().getWritableDatabase();
    }

    @Override
    public <T extends Entity> Cursor getCursor(Class<T> clazz, String selection, String[] selectionArgs, String orderBy) {
        checkClass(clazz);
        final String table = getTable(clazz);
        final String[] columns = getColumns(clazz);
        final SQLiteDatabase database = getReadableDatabase();
        return database.query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    @Override
    public <T extends Entity> T findFirst(Class<T> clazz, String selection, String[] selectionArgs) {
        checkClass(clazz);
        final String table = getTable(clazz);
        final String[] columns = getColumns(clazz);
        final SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query(table, columns, selection, selectionArgs, null, null, null);
            // An empty result set makes moveToFirst return false, which gives null rather than an
            // exception.
            if (cursor == null || cursor.moveToFirst() == false) {
                return null;
            }
            return Databases.toInstance(cursor, clazz);
        } finally {
            Closeables.close(cursor);
        }
    }

    @Override
    public <T extends Entity> T findFirstByField(Class<T> clazz, String fieldName, int fieldValue) {
        checkClass(clazz);
        return findFirst(clazz, fieldName + "=?", Args.of(fieldValue));
    }

    @Override
    public <T extends Entity> T findFirstByField(Class<T> clazz, String fieldName, long fieldValue) {
        checkClass(clazz);
        Check.notEmpty(fieldName);
        return findFirst(clazz, fieldName + "=?", Args.of(fieldValue));
    }

    @Override
    public <T extends Entity> T findFirstByField(Class<T> clazz, String fieldName, String fieldValue) {
        checkClass(clazz);
        Check.notEmpty(fieldName);
        return findFirst(clazz, fieldName + "=?", Args.of(fieldValue));
    }

    @Override
    public <T extends Entity> T findByRowId(Class<T> clazz, long rowId) {
        checkClass(clazz);
        Check.positive(rowId);
        return findFirst(clazz, BaseColumns._ID + "=?", Args.of(rowId));
    }

    @Override
    public <T extends Entity> List<T> findAll(Class<T> clazz, String selection, String[] selectionArgs, String orderBy) {
        checkClass(clazz);
        final String table = getTable(clazz);
        final String[] columns = getColumns(clazz);
        final SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query(table, columns, selection, selectionArgs, null, null, orderBy);
            if (cursor != null && cursor.moveToFirst()) {
                return Cursors.toList(cursor, clazz);
            }
            return Collections.emptyList();
        } finally {
            Closeables.close(cursor);
        }
    }

    @Override
    public <T extends Entity> int countAll(Class<T> clazz, String selection) {
        checkClass(clazz);
        final String table = getTable(clazz);
        final SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;
        try {
            String sql = "SELECT COUNT (*) FROM " + table;
            if (Strings.isEmpty(selection) == false) {
                sql += " WHERE " + selection;
            }
            cursor = database.rawQuery(sql, null);
            // COUNT always yields one row, but a null or empty cursor still gives 0 rather than
            // failing.
            if (cursor == null || cursor.moveToFirst() == false) {
                return 0;
            }
            return cursor.getInt(0);
        } finally {
            Closeables.close(cursor);
        }
    }

    @Override
    public long create(Entity instance) {
        Check.notNull(instance);
        final String table = getTable(instance.getClass());
        final ContentValues values = instance.toContentValues();
        values.remove(BaseColumns._ID);
        final SQLiteDatabase database = getWritableDatabase();
        final long id = database.insertWithOnConflict(table, null, values, CONFLICT_ALGO);
        instance.setRowId(id);
        return id;
    }

    @Override
    public <T extends Entity> long create(Class<T> clazz, ContentValues values) {
        checkClass(clazz);
        Check.notNull(values);
        final String table = getTable(clazz);
        values.remove(BaseColumns._ID);
        final SQLiteDatabase database = getWritableDatabase();
        return database.insertWithOnConflict(table, null, values, CONFLICT_ALGO);
    }

    @Override
    public <T extends Entity> int update(Class<T> clazz, long rowId, ContentValues values) {
        checkClass(clazz);
        Check.positive(rowId);
        Check.notEmpty(values);
        final String table = getTable(clazz);
        values.remove(BaseColumns._ID);
        final SQLiteDatabase database = getWritableDatabase();
        return database.updateWithOnConflict(table, values, BaseColumns._ID + "=?", Args.of(rowId), CONFLICT_ALGO);
    }

    @Override
    public <T extends Entity> int update(T instance) {
        Check.notNull(instance);
        Check.positive(instance.getRowId());
        final String table = getTable(instance.getClass());
        final ContentValues values = instance.toContentValues();
        values.remove(BaseColumns._ID);
        final SQLiteDatabase database = getWritableDatabase();
        return database.updateWithOnConflict(table, values, BaseColumns._ID + "=?", Args.of(instance.getRowId()), CONFLICT_ALGO);
    }

    @Override
    public <T extends Entity> int update(Class<T> clazz, String selection, String[] selectionArgs, ContentValues values) {
        Check.notNull(clazz);
        Check.notEmpty(values);
        final String table = getTable(clazz);
        values.remove(BaseColumns._ID);
        final SQLiteDatabase database = getWritableDatabase();
        return database.updateWithOnConflict(table, values, selection, selectionArgs, CONFLICT_ALGO);
    }

    @Override
    public <T extends RemoteEntity> long merge(T instance) {
        Check.notNull(instance);
        Check.positive(instance.getRemoteId());
        @SuppressWarnings("unchecked")
        final Class<T> clazz = (Class<T>) instance.getClass();
        final RemoteEntity stored = findFirstByField(clazz, "remote_id", instance.getRemoteId());
        if (stored == null) {
            return create(instance);
        }
        return update(clazz, stored.getRowId(), instance.toContentValues()) > 0 ?
                stored.getRowId() :
                -1L;
    }

    @Override
    public <T extends Entity> int delete(Class<T> clazz, long rowId) {
        Check.notNull(clazz);
        Check.positive(rowId);
        final String table = getTable(clazz);
        final SQLiteDatabase database = getWritableDatabase();
        return database.delete(table, BaseColumns._ID + "=?", Args.of(rowId));
    }

    @Override
    public <T extends Entity> int delete(Class<T> clazz, String selection, String[] selectionArgs) {
        Check.notNull(clazz);
        final String table = getTable(clazz);
        final SQLiteDatabase database = getWritableDatabase();
        return database.delete(table, selection, selectionArgs);
    }

    @Override
    public void beginTransaction() {
        final SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        final SQLiteDatabase database = getWritableDatabase();
        database.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        final SQLiteDatabase database = getWritableDatabase();
        database.endTransaction();
    }

    /**
     * An unregistered class yields a null table name, which the notEmpty check catches before any
     * SQL is built.
     */
    private String getTable(Class<? extends Entity> clazz) {
        Check.notNull(clazz);
        final String table = entityTables.get(clazz);
        Check.notEmpty(table);
        return table;
    }

    private String[] getColumns(Class<? extends Entity> clazz) {
        Check.notNull(clazz);
        final String[] columns = entityColumns.get(clazz);
        Check.notEmpty(columns);
        return columns;
    }

    /**
     * Throws IllegalArgumentException if either map lacks the class, so a query never runs against
     * an unknown table.
     */
    private void checkClass(Class<? extends Entity> clazz) {
        Check.notNull(clazz);
        if (entityTables.containsKey(clazz) == false ||
                entityColumns.containsKey(clazz) == false) {
            throw new IllegalArgumentException("Unknown entity: " + clazz);
        }
    }

}
