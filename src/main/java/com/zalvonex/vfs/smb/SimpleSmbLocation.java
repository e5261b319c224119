/*
 * Implements the Location contract for an SMB share URL given to the constructor, but the
 * constructor and almost every method throw UnsupportedOperationException. Only canCopyLocally,
 * canMoveLocally and isParentOf return normally, each with false, so a caller that checks those
 * first learns that this location takes part in no local copy, local move or parent test.
 * copyLocally and moveLocally pass both arguments to Check.notNull before they throw.
 */
package com.zalvonex.vfs.smb;

import android.content.Context;

import com.zalvonex.android.core.Check;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.Progress;

import java.io.InputStream;

/**
 * Location representing files over the SMB protocol.
 */
public class SimpleSmbLocation implements Location
{
	private static final long serialVersionUID = 1L;

	/**
	 * Create a location representing an SMB share
	 * 
	 * @param normalSmbUrl
	 *            The URL of the SMB share
	 */
	public SimpleSmbLocation(String normalSmbUrl)
	{
		// The URL is never stored, because the constructor throws before any state is set, so no
		// object of this class comes back from it.
		throw new UnsupportedOperationException("Not implemented");
	}

	//
	// Overrides
	//

	@Override
	public Location getChild(String displayName)
	{
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public String getMimeType()
	{
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public boolean isDirectory()
	{
		throw new UnsupportedOperationException("Not implemented");
	}
	
	@Override
	public boolean isFile()
	{
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public boolean isSymlink()
	{
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public boolean isHidden()
	{
		throw new UnsupportedOperationException("Not implemented");
	}
	
	@Override
	public boolean isReadable()
	{
		throw new UnsupportedOperationException("Not implemented");
	}
	
	@Override
	public boolean isWritable()
	{
		throw new UnsupportedOperationException("Not implemented");
	}
	
	@Override
	public boolean canDeleteFolders()
	{
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public long lastModified()
	{
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public boolean exists()
	{
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public InputStream getInputStream()
	{
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public int mkdirs()
	{
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public int write(InputStream source, long length, Progress progress)
	{
		throw new UnsupportedOperationException("Not implemented");
	}
	
	@Override
	public int rename(String displayName)
	{
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public int delete()
	{
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public String getDisplayName(Context context, boolean fullPath)
	{
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public String getAbsolutePath()
	{
		throw new UnsupportedOperationException("Not implemented");
	}
	
	@Override
	public int copyLocally(Location destination, Progress progress)
	{
		// The arguments are checked before the throw, in the same order as copyLocally in the root
		// and search locations.
		Check.notNull(destination); Check.notNull(progress);
		throw new UnsupportedOperationException("Not supported");
	}
	
	@Override
	public int moveLocally(Location destination, Progress progress)
	{
		Check.notNull(destination); Check.notNull(progress);
		throw new UnsupportedOperationException("Not supported");
	}

	@Override
	public Location getParent()
	{
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public long getSize()
	{
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public Location[] list(Context context, boolean showHiddenFiles)
	{
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public boolean same(Location location)
	{
		throw new UnsupportedOperationException("Not implemented");
	}

	/**
	 * equals throws, so any comparison that calls it on an instance raises
	 * UnsupportedOperationException instead of returning a boolean.
	 */
	@Override
	public boolean equals(Object o)
	{
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public String toString()
	{
		// String concatenation with an instance calls this method and raises the same exception.
		throw new UnsupportedOperationException("Not implemented");
	}

	//
	// Overrides unsupported features
	//

	@Override
	public boolean canCopyLocally(Location destination)
	{
		// Returning false here, instead of throwing, lets a caller ask about local copy support
		// without getting an exception.
		return false;
	}

	@Override
	public boolean canMoveLocally(Location destination)
	{
		return false;
	}

	@Override
	public boolean isParentOf(Location location)
	{
		// No location counts as a child of this one.
		return false;
	}

}
