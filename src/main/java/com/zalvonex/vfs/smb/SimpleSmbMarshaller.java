/*
 * Pairs SimpleSmbLocation with a Marshaller whose marshall and unmarshall both throw
 * UnsupportedOperationException, so getSupportedLocation is the only method that answers.
 */
package com.zalvonex.vfs.smb;

import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.Marshaller;

/**
 * Handles marshalling of SimpleSmb locations
 */
public class SimpleSmbMarshaller implements Marshaller
{
	@Override
	public Class<? extends Location> getSupportedLocation()
	{
		return SimpleSmbLocation.class;
	}

	@Override
	public Location unmarshall(String filename)
	{
		throw new UnsupportedOperationException("Not implemented");
	}
	
	@Override
	public String marshall(Location location)
	{
		throw new UnsupportedOperationException("Not implemented");
	}
}
