/*
 * Maps SearchLocation to the class-based marshaller; create() returns the shared singleton, so
 * every object it creates is that one instance.
 */
package com.zalvonex.vfs.search;

import com.zalvonex.vfs.AbstractClassMarshaller;
import com.zalvonex.vfs.Location;

public class SearchMarshaller extends AbstractClassMarshaller
{
    @Override
    public Class<? extends Location> getSupportedLocation()
    {
        return SearchLocation.class;
    }

    @Override
    protected SearchLocation create()
    {
        return SearchLocation.getInstance();
    }
}
