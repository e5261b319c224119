package com.zalvonex.vfs.dropbox;

import com.zalvonex.android.core.Assert;
import com.zalvonex.android.core.Check;
import com.zalvonex.files.Log;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.LocationResult;
import com.zalvonex.vfs.Marshaller;
import com.zalvonex.vfs.exception.LocationException;

public class DropboxMarshaller implements Marshaller {
	private static final Class<DropboxLocation> CLASS = DropboxLocation.class;

	@Override
	public Class<? extends Location> getSupportedLocation() {
		return CLASS;
	}

	@Override
	public String marshall(Location location) {
		Check.clazz(CLASS, location);
		DropboxLocation dropboxLocation = (DropboxLocation) location;
		// The absolute path is the entire encoding; cached existence, size and time are not kept.
		String path = dropboxLocation.getAbsolutePath();
		Assert.notNull(path, "path was null");
		return path;
	}

	@Override
	public Location unmarshall(String marshalled) throws LocationException {
		Check.notNull(marshalled);
		try {
			// Rebuilds from the server with a fresh getMetadata call, except that an empty string
			// gives the root offline. Failures become LocationException code FAILURE with the cause
			// attached.
			Location result = DropboxLocation.of(marshalled);
			return result;
		} catch (Exception e) {
			Log.error(
					"Could not unmarshall a Dropbox location, marshalled: "
							+ marshalled, e);
			throw new LocationException(LocationResult.FAILURE, e);
		}
	}
}
