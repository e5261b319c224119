/*
 * Provides one shared Location object through getInstance. The private constructor makes INSTANCE
 * the only object this class builds. Most methods throw UnsupportedOperationException, equals and
 * toString included, while canCopyLocally, canMoveLocally and isParentOf return false. copyLocally
 * and moveLocally pass both arguments to Check.notNull before they throw.
 */
package com.zalvonex.vfs.smb;

import android.content.Context;

import com.zalvonex.android.core.Check;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.Progress;

import java.io.InputStream;

public class SmbLocalNetworkLocation implements Location
{
	private static final long serialVersionUID = 1L;
	
	//
	// APIs
	//
	
	/**
	 * Get the unique instance of {@link SmbLocalNetworkLocation}.
	 */
	public static SmbLocalNetworkLocation getInstance()
	{
		// INSTANCE is declared further down but is set during class initialisation, before this
		// static method can run, so the method does not return null.
		return INSTANCE;
	}
	
	//
	// Non public
	//
	
	private static final SmbLocalNetworkLocation INSTANCE = new SmbLocalNetworkLocation();

	/**
	 * Avoid instantiating this location directly, get the instance from {@link SmbLocalNetworkLocation#getInstance()}
	 */
	private SmbLocalNetworkLocation()
	{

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

	@Override
	public boolean equals(Object o)
	{
		// Comparing an instance with equals raises UnsupportedOperationException, even when it is
		// compared with itself.
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public String toString()
	{
		// String concatenation with this instance calls toString and raises the same exception.
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public int copyLocally(Location destination, Progress progress)
	{
		// Both arguments go to Check.notNull before the unsupported-operation throw.
		Check.notNull(destination); Check.notNull(progress);
		throw new UnsupportedOperationException("Not supported");
	}
	
	@Override
	public int moveLocally(Location destination, Progress progress)
	{
		Check.notNull(destination); Check.notNull(progress);
		throw new UnsupportedOperationException("Not supported");
	}

	//
	// Overrides unsupported features
	//

	@Override
	public boolean canCopyLocally(Location destination)
	{
		// A caller can ask about local copy support without an exception; the answer is always
		// false.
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
