/*
 * Keeps a back/forward browser-style history of folders as two parallel lists, marshalled
 * locations and saved scroll positions, with current indexing both. load restores it from the
 * activity preferences, but replaces it with a single default entry when the last resume is over
 * an hour old. save writes all three values back. add, back and forward move current, and the
 * mutating and reading methods synchronise on the instance. The last unmarshalled location is
 * cached in currentLocation and cleared whenever current moves without a known location.
 */
package com.zalvonex.files;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.settings.Settings;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.Locations;
import com.zalvonex.vfs.exception.LocationException;
import com.zalvonex.vfs.root.RootLocation;
import com.zalvonex.vfs.util.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class History {

    private static final String KEY_CURRENT = "history.current";

    /**
     * Only removed on save; the lists are now stored under the two keys below.
     */
    private static final String KEY_ITEMS_OLD = "history.items";

    private static final String KEY_LOCATIONS = "history.locations";

    private static final String KEY_POSITIONS = "history.positions";

    // The maximum number of locations stored in history.
    // This will cause the history to remove the earliest locations.
    private static final int MAX_HISTORY_SIZE = 20;

    /**
     * One hour, that is 3,600,000 ms. A history older than this since the last resume is discarded
     * by load.
     */
    private static final long CLEAR_HISTORY_TIMEOUT = TimeUnit.MILLISECONDS.convert(60L * 60L, TimeUnit.SECONDS);

    /**
     * Cache for getCurrentLocation. Null means it must be unmarshalled again from the entry at
     * current.
     */
    private Location currentLocation = null;

    private List<String> marshalledLocations;

    private List<Integer> scrollPositions;

    private int current;

    /**
     * Starts with one entry at scroll position 0, and current is 0.
     */
    private History(Location firstLocation) {
        marshalledLocations = new ArrayList<String>();
        scrollPositions = new ArrayList<Integer>();
        Check.notNull(firstLocation);
        marshalledLocations.add(Locations.marshall(firstLocation));
        scrollPositions.add(Integer.valueOf(0));
        current = 0;
    }

    private History(List<String> marshalledLocations, List<Integer> positions, int current) {
        Check.notNull(marshalledLocations);
        Check.notNull(positions);
        Check.notNull(current);
        // The two lists must stay the same length, and current must index into them.
        Check.that(marshalledLocations.size() == positions.size());
        Check.that(marshalledLocations.size() > current);
        this.marshalledLocations = marshalledLocations;
        this.scrollPositions = positions;
        this.current = current;
    }

    public static History createDefault(Activity activity) {
        Check.notNull(activity);
        try {
            // createSingle returns null rather than throwing if construction fails, so this can
            // return null.
            return History.createSingle(getDefaultPath(activity));
        } catch (Exception e) {
            throw new RuntimeException("BUG! This method should never fail", e);
        }
    }

    public static History createSingle(Location location) {
        try {
            return new History(location);
        } catch (Exception e) {
            Log.error("Could not create a single-entry history", e);
        }
        return null;
    }

    public static History load(Activity activity) {
        Check.notNull(activity);
        try {
            SharedPreferences sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
            // LastResume.update is called in onResume only after this check, so the timestamp read
            // here is from the previous resume. A stale history is replaced and written back at
            // once.
            boolean shouldReset = LastResume.isEarlierThan(sharedPreferences, CLEAR_HISTORY_TIMEOUT);
            if (shouldReset) {
                History history = createDefault(activity);
                history.save(activity);
                return history;
            }
            // Returns null when the stored values are missing or inconsistent; the caller then
            // creates a default.
            return History.restore(sharedPreferences);
        } catch (Exception e) {
            Log.error("Could not load the history", e);
        }
        return null;
    }

    public synchronized void save(Activity activity) {
        Check.notNull(activity);
        SharedPreferences sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
        save(sharedPreferences);
    }

    private synchronized void save(SharedPreferences sharedPreferences) {
        Check.notNull(sharedPreferences);
        SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();
        // The old-format key is dropped, so only the current keys remain after a save.
        preferenceEditor.remove(KEY_ITEMS_OLD);
        String marshalledLocationsString = Lists.flattenMarshalledLocations(marshalledLocations);
        preferenceEditor.putString(KEY_LOCATIONS, marshalledLocationsString);
        String scrollPositionsString = Lists.flattenIntegers(scrollPositions);
        preferenceEditor.putString(KEY_POSITIONS, scrollPositionsString);
        preferenceEditor.putInt(KEY_CURRENT, current);
        preferenceEditor.commit();
    }

    private static History restore(SharedPreferences sharedPreferences) {
        Check.notNull(sharedPreferences);
        List<String> marshalledLocations = Lists.createMarshalledLocations(sharedPreferences.getString(KEY_LOCATIONS, null));
        List<Integer> scrollPositions = Lists.createIntegers(sharedPreferences.getString(KEY_POSITIONS, null));
        // A missing index reads as -1 and is rejected. So is an index past the end, or lists of
        // different lengths.
        int current = sharedPreferences.getInt(KEY_CURRENT, -1);
        if (current < 0) {
            return null;
        }
        if (marshalledLocations == null) {
            return null;
        }
        if (current > marshalledLocations.size() - 1) {
            return null;
        }
        if (marshalledLocations.size() != scrollPositions.size()) {
            return null;
        }
        return new History(marshalledLocations, scrollPositions, current);
    }

    public void add(Location location, int scrollPosition) {
        synchronized (this) {
            Check.notNull(location);
            if (!location.exists()) {
                return;
            }
            if (!location.isDirectory()) {
                return;
            }
            // Pulls an out-of-range current back to the last entry before it is used as an index.
            if (current > marshalledLocations.size() - 1) {
                current = marshalledLocations.size() - 1;
            }
            String currentMarshalledLocation = marshalledLocations.get(current);
            String marshalledLocation = Locations.marshall(location);
            // Pushing the location already shown changes nothing.
            if (marshalledLocation.equals(currentMarshalledLocation)) {
                return;
            }
            if (!isFirst()) {
                if (marshalledLocations.get(current-1).equals(marshalledLocation)) {
                    // if location pushed is the previous one, then its like we are going back in history
                    current--;
                    currentLocation = location;
                    return;
                }
            }
            if (!isLast()) {
                if (marshalledLocations.get(current+1).equals(marshalledLocation)) {
                    // if location pushed is the next one, then its like we are going forward in history
                    current++;
                    currentLocation = location;
                    return;
                }
            }
            // Otherwise forward entries are dropped and the new location is appended. Example:
            // with 20 entries and current at 19, the loop removes one oldest entry, current
            // becomes 18, that entry gets the scroll position being left, and the append brings
            // the size back to 20 with current 19.
            removeFuture();
            // remove old ones if history is full
            int size = marshalledLocations.size();
            for (int i = 0; i < size - MAX_HISTORY_SIZE + 1; ++i) {
                marshalledLocations.remove(0);
                scrollPositions.remove(0);
                current--;
            }
            if (current < 0) {
                current = 0;
            }
            Check.that(marshalledLocations.size() >= 0);
            Check.that(current >= 0);
            // The scroll position passed in belongs to the folder being left, not the new one,
            // which starts at 0.
            scrollPositions.set(current, scrollPosition);
            // add new location
            marshalledLocations.add(marshalledLocation);
            scrollPositions.add(Integer.valueOf(0));
            current++;
            currentLocation = location;
        }
    }

    public void removeFuture() {
        synchronized (this) {
            int size = marshalledLocations.size();
            // Drops every entry after current. Example: 5 entries with current 2 runs twice, each
            // time removing index 3.
            for (int i = 0; i < size - current - 1; ++i) {
                marshalledLocations.remove(current + 1);
                scrollPositions.remove(current + 1);
            }
        }
    }

    public synchronized boolean back(int scrollPosition) {
        // The scroll position of the entry being left is stored even when there is no earlier
        // entry to move to.
        scrollPositions.set(current, scrollPosition);
        if (isFirst()) {
            return false;
        }
        --current;
        // The cache is cleared so the next getCurrentLocation unmarshalls the new entry.
        currentLocation = null;
        return true;
    }

    public synchronized boolean forward(int scrollPosition) {
        // Mirrors back: the position is stored first, then false is returned at the last entry.
        scrollPositions.set(current, scrollPosition);
        if (isLast()) {
            return false;
        }
        ++current;
        currentLocation = null;
        return true;
    }

    public synchronized boolean isFirst() {
        return current == 0;
    }

    public synchronized boolean isLast() {
        return current == marshalledLocations.size() - 1;
    }

    public synchronized Location getCurrentLocation() throws LocationException {
        if (currentLocation == null) {
            currentLocation = getLocation(current);
        }
        return currentLocation;
    }

    public synchronized int getCurrentPosition() {
        return scrollPositions.get(current).intValue();
    }

    public synchronized void setCurrentPosition(int position) {
        scrollPositions.set(current, position);
    }

    public synchronized boolean sameAsPrevious(Location location) {
        // At the first entry there is no previous one, so the answer is false.
        if (current == 0) {
            return false;
        }
        return Locations.marshall(location).equals(marshalledLocations.get(current-1));
    }

    public synchronized boolean sameAsCurrent(Location location) {
        // A null location never matches.
        if (location == null) {
            return false;
        }
        return marshalledLocations.get(current).equals(Locations.marshall(location));
    }

    public synchronized Location getPrevious() throws LocationException {
        Location previousLocation = null;
        // Returns null when there is no earlier entry.
        if (current > 0) {
            previousLocation = getLocation(current - 1);
        }
        return previousLocation;
    }

    public synchronized Location getNext() throws LocationException {
        Location nextLocation = null;
        // Returns null when current is already the last entry.
        if (current < marshalledLocations.size() - 1) {
            nextLocation = getLocation(current + 1);
        }
        return nextLocation;
    }

    /**
     * Removes every matching entry. current is lowered once for each removal at or before it, and
     * never below 0. The cached currentLocation is cleared with each removal.
     */
    public void removeAll(Location location) {
        synchronized (this) {
            Check.notNull(location);
            String marshalledLocation = Locations.marshall(location);
            int index = 0;
            while (index < marshalledLocations.size()) {
                if (marshalledLocations.get(index).equals(marshalledLocation)) {
                    marshalledLocations.remove(index);
                    scrollPositions.remove(index);
                    currentLocation = null;
                    if (index <= current && current > 0) {
                        --current;
                    }
                } else {
                    ++index;
                }
            }
        }
    }

    private Location getLocation(int index) throws LocationException {
        String marshalledLocation = marshalledLocations.get(index);
        return Locations.unmarshall(marshalledLocation);
    }

    /**
     * Falls back from the home-folder setting, to the default home, to the root location. Each
     * step applies when the previous result is null, missing or not a folder, and root is also
     * returned if anything throws.
     */
    private static Location getDefaultPath(Activity activity) {
        Check.notNull(activity);
        try {
            Location defaultLocation = Settings.getHomeFolder(activity);
            if (defaultLocation == null || !defaultLocation.exists() || !defaultLocation.isDirectory()) {
                defaultLocation = Settings.getDefaultHome(activity);
            }
            if (defaultLocation == null || !defaultLocation.exists() || !defaultLocation.isDirectory()) {
                defaultLocation = RootLocation.getInstance();
            }
            return defaultLocation;
        } catch (Exception e) {
            Log.error("getDefaultPath failed", e);
        }
        return RootLocation.getInstance();
    }
}
