package com.zalvonex.files.clipboard;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvonex.files.Log;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.Locations;
import com.zalvonex.vfs.exception.LocationException;

/**
 * The application's cut and copy clipboard. It is kept in its own preferences, so it survives a
 * restart: the mode, the folder the entries were taken from, and the entries themselves.
 */
public class Clipboard {

    private static final String PREFERENCES = "com.zalvonex.files.clipboard";
    private static final String KEY_CUT = "cut";
    private static final String KEY_SOURCE_ROOT = "sourceRoot";
    private static final String KEY_ENTRIES = "entries";

    private volatile boolean initialized;
    private Location sourceRoot;
    private Location[] entries = new Location[0];

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Reads the stored clipboard. Unmarshalling may reach the network, so this runs off the UI
     * thread.
     *
     * @return false if the stored source folder could not be read.
     */
    public synchronized boolean load(Context context) {
        SharedPreferences preferences = getPreferences(context);
        try {
            sourceRoot = Locations.getUnmarshalled(preferences, KEY_SOURCE_ROOT);
        } catch (LocationException e) {
            Log.error("Could not load the clipboard", e);
            return false;
        }
        Location[] stored = Locations.unmarshall(context, preferences.getString(KEY_ENTRIES, ""));
        entries = stored == null ? new Location[0] : stored;
        initialized = true;
        return true;
    }

    public void cut(Context context, Location entry, Location sourceRoot) {
        cut(context, new Location[] {entry}, sourceRoot);
    }

    public void cut(Context context, Location[] entries, Location sourceRoot) {
        set(context, true, entries, sourceRoot);
    }

    public void copy(Context context, Location entry, Location sourceRoot) {
        copy(context, new Location[] {entry}, sourceRoot);
    }

    public void copy(Context context, Location[] entries, Location sourceRoot) {
        set(context, false, entries, sourceRoot);
    }

    public Location getSourceRoot() {
        return sourceRoot;
    }

    public Location[] getEntries() {
        return entries;
    }

    /**
     * Empties the clipboard in memory and in storage.
     */
    public synchronized void clear(Context context) {
        sourceRoot = null;
        entries = new Location[0];
        getPreferences(context).edit().clear().commit();
    }

    /**
     * Reads only the stored mode, without loading the entries.
     */
    public static boolean isCutWithoutLoad(Context context) {
        return getPreferences(context).getBoolean(KEY_CUT, false);
    }

    /**
     * Reads only the stored entries' text, without unmarshalling them.
     */
    public static boolean isEmptyWithoutLoad(Context context) {
        return Locations.isEmptyLocationList(getPreferences(context).getString(KEY_ENTRIES, null));
    }

    private synchronized void set(Context context, boolean cut, Location[] entries, Location sourceRoot) {
        this.entries = entries;
        this.sourceRoot = sourceRoot;
        initialized = true;
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(KEY_CUT, cut);
        editor.putString(KEY_ENTRIES, Locations.marshall(entries));
        Locations.setMarshalled(editor, KEY_SOURCE_ROOT, sourceRoot);
        editor.commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
