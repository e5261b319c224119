/*
 * Keeps the application context in a static field so static helpers can reach the single
 * FilesApplication and its shared Clipboard. onCreate must have run before get() or any clipboard
 * call, since each one goes through that field. getClipboard loads the clipboard lazily the first
 * time, while cut and copy write to it directly.
 */
package com.zalvonex.files;

import android.app.Application;
import android.content.Context;

import com.zalvonex.android.core.Threads;
import com.zalvonex.files.clipboard.Clipboard;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.exception.LocationException;

import java.util.concurrent.Callable;

public class FilesApplication extends Application {

    /**
     * Assigned in onCreate. get() and the clipboard loader read it.
     */
    private static Context context;

    /**
     * One clipboard per process, shared by all activities through the static methods.
     */
    private final Clipboard clipboard = new Clipboard();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static FilesApplication get() {
        // The stored context is already the application context, and this cast returns the running
        // FilesApplication.
        FilesApplication application = (FilesApplication) context.getApplicationContext();
        return application;
    }

    public static Clipboard getClipboard() throws LocationException {
        try {
            final Clipboard clipboard = get().clipboard;
            // The first call loads the clipboard through Threads.runOnNewThread. A null result, a
            // false result, or a clipboard still not initialised afterwards all return null.
            if (!clipboard.isInitialized()) {
                Boolean loaded = Threads.runOnNewThread(new Callable<Boolean>() {
                    @Override
                    public Boolean call()  {
                        return Boolean.valueOf(clipboard.load(context));
                    }
                });
                if (loaded == null) {
                    return null;
                }
                if (!loaded.booleanValue()) {
                    return null;
                }
            }
            if (clipboard.isInitialized()) {
                return clipboard;
            }
        } catch (LocationException e) {
            // A LocationException reaches the caller as it is; any other failure is wrapped in a
            // RuntimeException.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return null;
    }

    public static void cut(Context context, Location source, Location target) {
        Clipboard clipboard = get().clipboard;
        // Writes straight to the shared clipboard, without the lazy load that getClipboard
        // performs.
        clipboard.cut(context, source, target);
    }

    public static void cut(Context context, Location[] sources, Location target) {
        Clipboard clipboard = get().clipboard;
        clipboard.cut(context, sources, target);
    }

    public static void copy(Context context, Location source, Location target) {
        Clipboard clipboard = get().clipboard;
        clipboard.copy(context, source, target);
    }

    public static void copy(Context context, Location[] sources, Location target) {
        Clipboard clipboard = get().clipboard;
        clipboard.copy(context, sources, target);
    }
}
