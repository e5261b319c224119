/*
 * Converts one location class to and from the payload that follows its id and ':'.
 */
package com.zalvonex.vfs;

import com.zalvonex.vfs.exception.LocationException;

/**
 * Marshals locations.
 */
public interface Marshaller {
	Location unmarshall(String marshalledLocation) throws LocationException;
	String marshall(Location location);
	Class<? extends Location> getSupportedLocation();
}
