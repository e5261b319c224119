/*
 * Pairs with BoxLocation: getSupportedLocation names that class, while marshall and unmarshall
 * both throw UnsupportedOperationException instead of converting to or from a string.
 */
package com.zalvonex.vfs.box;

import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.Marshaller;

public class BoxMarshaller implements Marshaller {
	@Override
	public Class<? extends Location> getSupportedLocation() {
		return BoxLocation.class;
	}

	@Override
	public String marshall(Location location) {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public Location unmarshall(String marshalled) {
		throw new UnsupportedOperationException("Not implemented");
	}
}
