package com.zalvonex.files.bookmark;

import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.Locations;
import com.zalvonex.vfs.exception.LocationException;

import java.io.Serializable;

/** A value object holding a bookmark data. */
public class Bookmark implements Serializable {
	/**
	 * Fixed version id keeps serialized bookmarks compatible as long as the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private final String caption;
	private final String marshalledLocation;

	public Bookmark(String caption, String marshalledLocation) {
		this.caption = caption;
		this.marshalledLocation = marshalledLocation;
	}

	public String getCaption() {
		return caption;
	}

	public String getMarshalledLocation() {
		return marshalledLocation;
	}

	/** Unmarshalls the location of the bookmark. */
	public Location getLocation() throws LocationException {
		return Locations.unmarshall(marshalledLocation);
	}

	/** Returns true if the bookmark can be used to open a panel with it. */
	public boolean isEnabled() throws LocationException {
		// False when unmarshalling yields null or the location is not an existing, readable
		// directory; unmarshalling errors propagate to the caller.
		Location loc = getLocation();
		return loc != null && loc.exists() && loc.isDirectory() && loc.isReadable();
	}

	@Override
	public String toString() {
		return caption;
	}
}
