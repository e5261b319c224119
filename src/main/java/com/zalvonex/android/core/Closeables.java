/*
 * Close helpers for database handles, cursors and streams that ignore null and log a warning
 * instead of propagating a close failure, so they can be called from cleanup code without nested
 * try blocks.
 */
package com.zalvonex.android.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public final class Closeables {
    private Closeables() {}
    
    public static void close(SQLiteDatabase object) {
        if(object == null) {
            return;
        }

        // Any Exception is caught here, so no runtime failure from close reaches the caller.
        try {
            object.close();
        } catch (Exception e) {
            Log.w(Closeables.class.getSimpleName(), "Got Exception while closing an SQLiteDatabase.", e);
        }
    }

    public static void close(SQLiteOpenHelper object) {
        if(object == null) {
            return;
        }

        try {
            object.close();
        } catch (Exception e) {
            Log.w(Closeables.class.getSimpleName(), "Got Exception while closing an SQLiteOpenHelper.", e);
        }
    }

    public static void close(Cursor object) {
        if(object == null) {
            return;
        }

        try {
           object.close();
        } catch (Exception e) {
            Log.w(Closeables.class.getSimpleName(), "Got Exception while closing an Cursor.", e);
        }
    }

    public static void close(Closeable object) {
        if(object == null) {
            return;
        }

        // Only IOException is caught here; an unchecked exception from close still propagates to
        // the caller.
        try {
            object.close();
        } catch (IOException e) {
            Log.w(Closeables.class.getSimpleName(), "Got Exception while closing a Closeable.", e);
        }
    }
}
