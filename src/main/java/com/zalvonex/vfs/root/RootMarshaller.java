/*
 * Lets the class-based marshaller handle RootLocation, with create() returning the shared
 * singleton instead of a new object.
 */
package com.zalvonex.vfs.root;

import com.zalvonex.vfs.AbstractClassMarshaller;
import com.zalvonex.vfs.Location;

public class RootMarshaller extends AbstractClassMarshaller
{
    @Override
    public Class<? extends Location> getSupportedLocation()
    {
        return RootLocation.class;
    }

    @Override
    protected RootLocation create()
    {
        return RootLocation.getInstance();
    }
}
