/*
 * Base marshaller for location types that carry no state. marshall returns an empty payload, so
 * Locations writes such a location as just its id and a colon. Unmarshalling builds a fresh
 * instance through create. marshall rejects locations of any other class via Check.clazz, and
 * unmarshall rejects a non-empty payload with a RuntimeException.
 */
package com.zalvonex.vfs;

import com.zalvonex.android.core.Check;

public abstract class AbstractClassMarshaller implements Marshaller {
	// ----------------------------------------------------------------------
	// PUBLIC
	// ----------------------------------------------------------------------

	/**
	 * @see com.zalvonex.vfs.Marshaller#unmarshall(String)
	 */
	@Override
	public Location unmarshall(String marshalledLocation) {
		Check.notNull(marshalledLocation);
		if (marshalledLocation.length() > 0) {
			throw new RuntimeException("Cannot unmarshall, content must be empty");
		}
		return create();
	}

	/**
	 * @see com.zalvonex.vfs.Marshaller#marshall(Location)
	 */
	@Override
	public String marshall(Location location) {
		Check.clazz(getSupportedLocation(), location);
		return "";
	}

	// ----------------------------------------------------------------------
	// PROTECTED 
	// ----------------------------------------------------------------------
	
	protected abstract Location create();
}
