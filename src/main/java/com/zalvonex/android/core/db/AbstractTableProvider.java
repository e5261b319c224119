package com.zalvonex.android.core.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Closeables;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * This is an abstract content provider class that takes a single table
 * from a database and publishes it. The publication uses standard content
 * provider capabilities such as content resolver notifications. Query,
 * insert, bulk insert, update and delete are supported; {@link #getType(Uri)}
 * always returns null.
 * <p>
 * The class uses the provided {@link Entity} class as the basis for projection
 * operation and restricts any projection operation to only access the entity
 * fields by field id. Should an unknown field id be provided in the projection,
 * an {@link IllegalArgumentException} will be thrown.
 */
public abstract class AbstractTableProvider<T extends Entity> extends ContentProvider {

    private static final String TAG = AbstractTableProvider.class.getSimpleName();

    // The column names associated with this content provider's table.
    private final String[] columns;
    // A quick access cache of the column names associated with this content
    // provider's table.
    private final Set<String> columnSet;

    // The provider's table
    private final String table;

    // The base authority and url for the provider
    private final String authority;
    private final String baseUrl;

    // The provider's base uri
    private final Uri uri;

    // The database helper for this provider class
    private SQLiteOpenHelper helper;

    /**
     * Creates a new instance of the provider for the provided entity class.
     * 
     * @param table
     *            The entity class for whose table the provider needs to be
     *            created
     * @param baseUrl
     *            The provider's base url
     * @param authority
     *            The provider's authority - it needs to match the authority
     *            declared in the manifest for the corresponding provider class
     */
    public AbstractTableProvider(Class<T> table, String authority, String baseUrl) {
        Check.notNull(table);
        Check.notEmpty(authority);
        Check.notEmpty(baseUrl);

        columns = Databases.getColumns(table);
        // This is a hash set copy of columns, used for the per-entry lookups in checkColumns.
        columnSet = new HashSet<String>(Arrays.asList(columns));

        this.table = Tables.getName(table);
        this.authority = authority;
        this.baseUrl = baseUrl;
        this.uri = Uri.parse("content://" + authority + "/" + baseUrl);
    }

    @Override
    public boolean onCreate() {
        final Context context = getContext();
        helper = createHelper(context);
        return false;
    }

    protected abstract SQLiteOpenHelper createHelper(Context context);

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor
            query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        checkUri(uri);
        checkColumns(projection);

        final SQLiteQueryBuilder helper = new SQLiteQueryBuilder();
        helper.setTables(table);
        // The database is not closed here because the returned cursor still reads from it.
        final SQLiteDatabase db = this.helper.getReadableDatabase();
        // Only the projection is checked; the selection and sort order reach SQLite as given.
        final Cursor cursor = helper.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // This ties the cursor to the provider's uri, so notifyChange calls made by insert, update
        // and delete on that uri reach its observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkUri(uri);
        Check.notNull(values);

        // Removing "_id" leaves row numbering to SQLite. It also changes the caller's
        // ContentValues.
        values.remove("_id");

        SQLiteDatabase db = null;

        try {
            db = helper.getWritableDatabase();
            final long rowId = db.insert(table, null, values);
            if (rowId < 0) {
                return null;
            }
            getContext().getContentResolver().notifyChange(uri, null);
            return Uri.parse("content://" + authority + "/" + baseUrl + "/" + rowId);
        } finally {
            Closeables.close(db);
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        checkUri(uri);
        Check.notNull(values);
        if (values.length == 0) {
            return 0;
        }

        SQLiteDatabase db = null;

        try {
            db = helper.getWritableDatabase();
            int rows = 0;
            // All inserts share one transaction, committed only after the loop. An exception ends
            // it without a commit, so no row is kept and 0 is returned.
            db.beginTransaction();
            for (ContentValues entry : values) {
                // Null entries are skipped and not counted.
                if (entry != null) {
                    entry.remove("_id");
                    // Only row ids above 0 are counted.
                    if (db.insert(table, null, entry) > 0) {
                        rows++;
                    }
                }
            }
            db.setTransactionSuccessful();
            return rows;
        } catch (Exception e) {
            Log.e(TAG, "Could not complete the bulk insert", e);
            return 0;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            Closeables.close(db);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkUri(uri);
        Check.notNull(values);

        values.remove("_id");

        SQLiteDatabase db = null;
        int rows;

        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            rows = db.update(table, values, selection, selectionArgs);
            if (rows < 0) {
                return -1;
            }
            db.setTransactionSuccessful();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            Closeables.close(db);
        }

        // Observers are notified only after the transaction has ended; the -1 return above skips
        // notification.
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkUri(uri);

        SQLiteDatabase db = null;
        boolean success = false;
        int rows = 0;

        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            // A null selection is replaced by "1" so that every row is deleted and the count is
            // still returned.
            rows = db.delete(table, selection == null ? "1" : selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
            // Only after a full delete is the table's SQLITE_SEQUENCE entry removed, so
            // AUTOINCREMENT ids start over.
            if (selection == null) {
                final String sql = "DELETE FROM SQLITE_SEQUENCE WHERE NAME = ?";
                db.execSQL(sql, new String[] { table });
            }

            db.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            Log.e(TAG, "Could not complete the delete", e);
        } finally {
            if (db != null) {
                db.endTransaction();
                Closeables.close(db);
            }
        }

        if (success) {
            return rows;
        } else {
            return 0;
        }
    }

    private void checkUri(Uri uri) {
        // Only an exact match passes; a uri with an appended row id is rejected.
        Check.that(this.uri.equals(uri));
    }

    private void checkColumns(String[] projection) {
        Check.notNull(projection);
        for (final String entry : projection) {
            // Make sure that the caller has provided a valid entry
            Check.notEmpty(entry);

            // The count function is used and that's fine
            if ("count(*)".equals(entry.toLowerCase(Locale.ENGLISH))) {
                continue;
            }

            if (!columnSet.contains(entry)) {
                throw new IllegalArgumentException("Unknown column in projection: " + entry);
            }
        }
    }
}
