/*
 * Maps SmbLocalNetworkLocation to the class-based marshaller; create() returns getInstance(), so
 * every object it produces is the one shared instance.
 */
package com.zalvonex.vfs.smb;

import com.zalvonex.vfs.AbstractClassMarshaller;

public class SmbLocalNetworkMarshaller extends AbstractClassMarshaller
{
    @Override
    public Class<SmbLocalNetworkLocation> getSupportedLocation()
    {
        return SmbLocalNetworkLocation.class;
    }

    @Override
    protected SmbLocalNetworkLocation create()
    {
        return SmbLocalNetworkLocation.getInstance();
    }

}
