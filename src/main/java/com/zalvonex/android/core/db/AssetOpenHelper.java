package com.zalvonex.android.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvonex.android.core.Arrays;
import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Strings;
import com.zalvonex.android.core.io.Streams;

import java.io.IOException;
import java.io.InputStream;

/**
 * This helper builds a new database by running a SQL script read from the app's assets.
 */
public class AssetOpenHelper extends SQLiteOpenHelper {

    private final Context context;
    private final String script;

    /**
     * Creates a new helper that retrieves its database schema definition
     * script from the assets
     */
    public AssetOpenHelper(Context context, String name, int version, String script) {
        // The superclass call has to come first, so the arguments are checked after it.
        super(context, name, null, version);

        Check.notNull(context);
        Check.notEmpty(script);
        this.context = context;
        this.script = script;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // This runs only when the database file is first created. An unreadable asset fails
            // creation with a RuntimeException.
            final String[] sql = loadAndParse(context.getResources().getAssets().open(script));
            execute(db, sql);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Raising the version keeps the existing tables untouched and does not rerun the script.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Default implementation for a simplistic, non-robust script parser. The
     * implementation assumes that the entire input string is a sequence of
     * strings, each representing a complete sql statement and each separated by
     * ;.
     * 
     * @param input
     *            The script input stream
     * @return The sql statements
     */
    protected String[] loadAndParse(InputStream input) {
        Check.notNull(input);

        try {
            final String content = Streams.load(input);
            if (Strings.isEmpty(content)) {
                // An empty script yields null, which execute() treats as nothing to run.
                return null;
            }
            // Every ";" is a split point, so no statement may contain one itself. For example
            // "CREATE TABLE a(x);\nCREATE TABLE b(y);" gives "CREATE TABLE a(x)" and "\nCREATE
            // TABLE b(y)", and split drops the trailing empty piece.
            return content.split(";");
        } catch (IOException e) {
            throw new RuntimeException();
        }
    }

    /**
     * Executes the provided SQL statements using the provided database object.
     * 
     * @param db
     *            The database to use for script execution
     * @param statements
     *            The script statements
     */
    protected void execute(SQLiteDatabase db, String[] statements) {
        Check.notNull(db);
        if (Arrays.isEmpty(statements)) {
            return;
        }

        for (String entry : statements) {
            if (entry == null) {
                continue;
            }

            // Trimming removes the line breaks left between statements, and pieces that are blank
            // after trimming are skipped.
            final String statement = entry.trim();
            if (statement.length() == 0) {
                continue;
            }

            db.execSQL(statement);
        }
    }
}
