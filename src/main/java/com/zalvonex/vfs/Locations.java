/*
 * Converts locations to and from strings of the form id:payload, where the id names a registered
 * marshaller and the payload is that marshaller's own encoding. At class load, lookup tables are
 * built from the registry: id to marshaller, and location class to id and to marshaller, so each
 * class may belong to one id only. On top of this sit helpers for preferences, bundles, equality
 * and lists joined with a fixed separator. There are also path and name utilities.
 */
package com.zalvonex.vfs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zalvonex.android.core.Assert;
import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Files;
import com.zalvonex.vfs.dropbox.DropboxMarshaller;
import com.zalvonex.vfs.exception.DropboxUnlinkedException;
import com.zalvonex.vfs.exception.LocationException;
import com.zalvonex.vfs.local.LocalLocation;
import com.zalvonex.vfs.local.LocalMarshaller;
import com.zalvonex.vfs.root.RootMarshaller;
import com.zalvonex.vfs.search.SearchLocation;
import com.zalvonex.vfs.search.SearchMarshaller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Locations utility class.
 */
public class Locations {
	// ----------------------------------------------------------------------
	// Marshalling/unmarshalling.
	
	// Map: 'scheme' -> marshaller.
	private static final Map<String, Marshaller> MARSHALLERS = new HashMap<String, Marshaller>();

	static {
		// This block must run before the field initializers below that read MARSHALLERS, since
		// static initialization follows source order; moving it after them would leave those
		// tables empty.
		MARSHALLERS.put("root", new RootMarshaller());
		MARSHALLERS.put("local", new LocalMarshaller());
		MARSHALLERS.put("search", new SearchMarshaller());
		MARSHALLERS.put("dropbox", new DropboxMarshaller());
	}

	private static final char ID_SEPARATOR = ':';
	private static final String SEPARATOR = "%:%:%";
	/**
	 * Snapshot of the registered ids for prefix tests; its order follows the HashMap and is
	 * unspecified.
	 */
	private static final String[] ID_ARRAY = MARSHALLERS.keySet().toArray(new String[0]);

	private static final Map<Class<? extends Location>, String> LOCATION_IDS = createLocationIds();

	/**
	 * A plain prefix test with no check for the ':' after the id; Widgets.load uses it to spot
	 * entries stored before ids existed.
	 */
	public static boolean startsWithValidId(String marshalledLocation) {
		for (int i = 0; i < ID_ARRAY.length; i++) {
			if (marshalledLocation.startsWith(ID_ARRAY[ i ])) {
				return true;
			}
		}
		return false;
	}

	public static String marshall(Location location) {
		Check.notNull(location);
		
		// Lookup is by exact runtime class, so a subclass of a supported location class is not
		// found and throws.
		final Class<? extends Location> clazz = location.getClass();
		final Marshaller marshaller = LOCATION_MARSHALLERS.get(clazz);
		if (marshaller == null) {
			throw new RuntimeException("Unsupported location type: " + clazz);
		}

		final String id = LOCATION_IDS.get(clazz);
		// Both tables come from the same registry entries, so a class that has a marshaller also
		// has an id.
		Assert.notEmpty(id, "The location-id map is constructed incorrectly, clazz: " + clazz);
		
		// E.g. id "search" and payload "p" give "search:p".
		return id + ID_SEPARATOR + marshaller.marshall(location);
	}
	
	public static Location unmarshall(String marshalledLocation) throws LocationException {
		Check.notEmpty(marshalledLocation);
		// The id is the text before the first ':' and the payload is everything after it, e.g.
		// "local:/a:b" gives id "local" and payload "/a:b". A missing ':' or an unregistered id
		// throws RuntimeException, not LocationException.
		final String id = getId(marshalledLocation);
		if (id == null) {
			throw new RuntimeException("Invalid marshalled id: " + marshalledLocation);
		}

		final Marshaller marshaller = MARSHALLERS.get(id);
		if (marshaller == null) {
			throw new RuntimeException("Unsupported id: " + id + ", marshalled: " + marshalledLocation);
		}

		return marshaller.unmarshall(marshalledLocation.substring(id.length() + 1));
	}

	public static Location[] unmarshall(String[] marshalledLocations) throws LocationException {
		Check.notNull(marshalledLocations);
		if (marshalledLocations.length == 0) {
			return new Location[ 0 ];
		}
		
		final List<Location> list = new ArrayList<Location>();
		for (int i = 0; i < marshalledLocations.length; i++) {
			final Location location = unmarshall(marshalledLocations[i]);
			// Null results are dropped, so the array can be shorter than the input; a
			// LocationException on any entry aborts the whole call.
			if (location != null) {
				list.add(location);
			}
		}
		return list.toArray(new Location[list.size()]); 
	}
	
	/**
	 * Resolves the location class from the id alone, without building the location, and throws the
	 * same way as unmarshall.
	 */
	public static Class<? extends Location> getSupportedClass(String marshalledLocation) {
		Check.notEmpty(marshalledLocation);
		final String id = getId(marshalledLocation);
		if (id == null) {
			throw new RuntimeException("Invalid marshalled id: " + marshalledLocation);
		}

		final Marshaller marshaller = MARSHALLERS.get(id);
		if (marshaller == null) {
			throw new RuntimeException("Unsupported id: " + id + ", marshalled: " + marshalledLocation);
		}
		
		return marshaller.getSupportedLocation();
	}
	
	/**
	 * If the key does not exist, assigns null and no default.
	 * @param preferences The preferences to load value from.
	 * @param key The key.
	 * @return Null if no value found for the key.
	 * @throws com.zalvonex.vfs.exception.LocationException
	 */
	public static Location getUnmarshalled(SharedPreferences preferences, String key) throws LocationException {
		Check.notNull(preferences);
		Check.notNull(key);
		
		String marshalledLocation = preferences.getString(key, null);
		// An empty stored string is treated the same as a missing key.
		if (marshalledLocation == null || marshalledLocation.length() == 0) {
			return null;
		}
		
		return unmarshall(marshalledLocation);
	}
	
	public static void setMarshalled(SharedPreferences.Editor editor, String key, Location location) {
		Check.notNull(editor);
		Check.notNull(key);
		Check.notNull(location);

		editor.putString(key, marshall(location));
	}

	public static Location get(Bundle bundle, String key) {
		Check.notNull(key);
		// A null bundle yields null, but a bundle lacking the key or holding a non-Location value
		// throws IllegalArgumentException.
		if (bundle == null) {
			return null;
		}
		
		Serializable object = bundle.getSerializable(key);
		
		if (object == null) {
			throw new IllegalArgumentException("Key not found in bundle, key: " + key);
		}
		if (object instanceof Location) {
			return (Location) object;
		} else {
			throw new IllegalArgumentException("Value is not a Location, key: " + key);
		}
	}
	
	public static void set(Bundle bundle, String key, Location location) {
		Check.notNull(bundle);
		Check.notNull(key);
		Check.notNull(location);

		bundle.putSerializable(key, location);
	}

	/**
	 * Compares marshalled strings, so two separate instances that encode to the same text are
	 * equal. Returns false when either side is null, including when both are. An unsupported class
	 * throws from marshall.
	 */
	public static boolean equals(Location location1, Location location2) {
		if (location1 == null || location2 == null) {
			return false;
		}

		final String marshalled1 = marshall(location1);
		final String marshalled2 = marshall(location2);
		return marshalled1.equals(marshalled2);
	}

	public static boolean isProc(Location location) {
		Check.notNull(location);
		// Only local locations can be proc entries; all others answer false.
		if (!(location instanceof LocalLocation)) {
			return false;
		}
		
		final LocalLocation local = (LocalLocation) location;
		return local.isProc();
	}
	
	public static String getRelativeTo(Context context, Location child, Location ancestor) {
		Check.notNull(context);
		Check.notNull(child);
		Check.notNull(ancestor);
		
		// Under a search ancestor the result is only the child's file name.
		final boolean isSearch = ancestor instanceof SearchLocation;
		if (isSearch) {
			return Files.getName(child.getAbsolutePath());
		}

		final String childPath;
		final String ancestorPath;
		// Local locations are compared by their canonical paths and must both be local; other
		// types use absolute paths.
		if (child instanceof LocalLocation) {
			if (!(ancestor instanceof LocalLocation)) {
				throw new IllegalArgumentException("Must be a parent folder.");
			}
			LocalLocation localChild = (LocalLocation) child;
			LocalLocation localAncestor = (LocalLocation) ancestor;
			childPath = localChild.getCanonicalPath();
			ancestorPath = localAncestor.getCanonicalPath();
		} else {
			childPath = child.getAbsolutePath();
			ancestorPath = ancestor.getAbsolutePath();
		}

		// Special case for search location.
		if (isSearch) {
			return child.getDisplayName(context, false);
		}
		
		if (!childPath.startsWith(ancestorPath)) {
			throw new IllegalArgumentException("Must be a parent folder.");
		}

		// The result is the child's path after the ancestor's, e.g. child "/a/b/c" and ancestor
		// "/a/b" give "/c"; the check above is a plain string prefix test.
		return childPath.substring(ancestorPath.length());
	}
	
	public static String stripExtension(Context context, Location location) {
		Check.notNull(context);
		Check.notNull(location);

		final String name = location.getDisplayName(context, false);
		// Cuts at the last dot: "a.tar.gz" gives "a.tar", ".nomedia" gives "", and a name with no
		// dot is returned unchanged.
		final int dotIndex = name.lastIndexOf('.');
		return dotIndex >= 0 ? name.substring(0, dotIndex) : name;
	}

	// ----------------------------------------------------------------------
	// PRIVATE

	private static final Map<Class<? extends Location>, Marshaller> LOCATION_MARSHALLERS = createLocationMarshallers();

	/**
	 * Throws at class load if two marshallers report the same location class, which would make
	 * marshall ambiguous.
	 */
	private static Map<Class<? extends Location>, String> createLocationIds() {
		final Map<Class<? extends Location>, String> map = new HashMap<Class<? extends Location>, String>();
		for (Map.Entry<String, Marshaller> entry : MARSHALLERS.entrySet()) {
			final String id = entry.getKey();
			final Marshaller marshaller = entry.getValue();
			final Class<? extends Location> locationClass = marshaller.getSupportedLocation();
			if (map.containsKey(locationClass)) {
				throw new RuntimeException("Duplicate supported location class: " + locationClass);
			}
			map.put(locationClass, id);
		}
		return Collections.unmodifiableMap(map);
	}
	
	/**
	 * Walks the registry like createLocationIds but keeps the marshaller instead of the id. Its
	 * field is assigned after the ones above, and marshall reads it only at call time.
	 */
	private static Map<Class<? extends Location>, Marshaller> createLocationMarshallers() {
		final Map<Class<? extends Location>, Marshaller> map = new HashMap<Class<? extends Location>, Marshaller>();
		for (Map.Entry<String, Marshaller> entry : MARSHALLERS.entrySet()) {
			final Marshaller marshaller = entry.getValue();
			final Class<? extends Location> locationClass = marshaller.getSupportedLocation();
			if (map.containsKey(locationClass)) {
				throw new RuntimeException("Duplicate supported location class: " + locationClass);
			}
			map.put(locationClass, marshaller);
		}
		return Collections.unmodifiableMap(map);
	}
	
	private static String getId(String marshalledLocation) {
		if (marshalledLocation == null || marshalledLocation.length() == 0) {
			return null;
		}

		final int index = marshalledLocation.indexOf(ID_SEPARATOR);
		// Returns null when there is no ':', which callers turn into an invalid-id error.
		return index >= 0 ? marshalledLocation.substring(0, index) : null;
	}
	
	// ----------------------------------------------------------------------
	// Location lists.

	public static String marshall(Location[] locations) {
		// Joins marshalled entries with SEPARATOR, e.g. two locations give "first%:%:%second";
		// null gives null and an empty array gives "".
		if (locations == null) {
			return null;
		}
		if (locations.length == 0) {
			return "";
		}
		
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < locations.length; i++) {
			sb.append(marshall(locations[ i ]));
			if (i < locations.length - 1) {
				sb.append(SEPARATOR);
			}
		}
		return sb.toString();
	}

	public static Location[] unmarshall(Context context, String marshalledLocations) {
		Check.notNull(context);
		if (marshalledLocations == null) {
			return null;
		}
		if (marshalledLocations.length() == 0) {
			return new Location[0];
		}
		
		// split takes a regex, but SEPARATOR has no regex metacharacters, so it matches literally.
		final String[] locationArray = marshalledLocations.split(SEPARATOR);
		if (locationArray == null) {
			return null;
		}
		
		final List<Location> locationList = new ArrayList<Location>();
		for (int i = 0; i < locationArray.length; i++) {
			try {
				// Unlike the String[] overload, this skips entries that fail with
				// LocationException or DropboxUnlinkedException without a trace. Other runtime
				// errors, such as an unknown id, still propagate.
				final Location location = unmarshall(locationArray[ i ]);
				if (location != null) {
					locationList.add(location);
				}
			} catch (LocationException e) {
				// NOP
			} catch (DropboxUnlinkedException e) {
				// NOP
			}
		}
		return locationList.toArray(new Location[locationList.size()]);
	}

	public static boolean isEmptyLocationList(String marshalledLocations) {
		if (marshalledLocations == null) {
			return true;
		}
		if (marshalledLocations.length() == 0) {
			return true;
		}
		
		// split drops trailing empty strings, so text made only of separators, such as "%:%:%",
		// counts as empty.
		final String[] locationArray = marshalledLocations.split(SEPARATOR);
		return (locationArray == null || locationArray.length == 0);
	}

	
	// ----------------------------------------------------------------------
	// LEGACY

	public static final String PREFIX_LOCAL = "local";
}
