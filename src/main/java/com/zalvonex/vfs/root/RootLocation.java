package com.zalvonex.vfs.root;

import android.content.Context;

import com.zalvonex.android.core.Check;
import com.zalvonex.files.R;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.LocationResult;
import com.zalvonex.vfs.Progress;
import com.zalvonex.vfs.dropbox.DropboxLocation;
import com.zalvonex.vfs.local.LocalLocation;

import java.io.InputStream;

/**
 * Location representing the root, allowing the user to choose its starting location
 */
public class RootLocation implements Location
{
	/**
	 * Locations are serializable, so the class declares a fixed version id.
	 */
	private static final long serialVersionUID = 1L;
	
	//
	// APIs
	//

	private static final RootLocation INSTANCE = new RootLocation();
	
	/** Avoid instantiating a root location directly, get the instance from this method */
	public static RootLocation getInstance()
	{
		// Single shared instance; the constructor is private.
		return INSTANCE;
	}
	
	//
	// Non public
	//
	
	/** Avoid instantiating a root location directly */
	private RootLocation() { }

	//
	// Overrides
	//

	@Override
	public int copyLocally(Location destination, Progress progress)
	{
		// Both arguments go through Check.notNull before the exception, so callers passing null
		// get the Check failure instead.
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
	public boolean canDeleteFolders()
	{
		// The root only offers fixed starting points, so it reports no folder deletion, no writing
		// and returns FAILURE from delete, mkdirs, rename and write.
		return false;
	}

	@Override
	public int delete()
	{
		return LocationResult.FAILURE;
	}

	@Override
	public boolean exists()
	{
		return true;
	}

	@Override
	public String getAbsolutePath()
	{
		// The root has no path or parent of its own; it sits at the top of the hierarchy.
		return null;
	}

	@Override
	public Location getChild(String displayName)
	{
		return null;
	}

	@Override
	public String getDisplayName(Context context, boolean fullPath)
	{
		Check.notNull(context);
		
		// The root is shown under the device name string, whichever fullPath is passed.
		return context.getResources().getString(R.string.local_name_device);
	}

	@Override
	public InputStream getInputStream()
	{
		return null;
	}

	@Override
	public String getMimeType()
	{
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public Location getParent()
	{
		return null;
	}

	@Override
	public long getSize()
	{
		return 0L;
	}

	@Override
	public boolean isDirectory()
	{
		return true;
	}

	@Override
	public boolean isFile()
	{
		return false;
	}

	@Override
	public boolean isHidden()
	{
		return false;
	}

	@Override
	public boolean isParentOf(Location location)
	{
		// Returns false even for the entries that list() hands out.
		return false;
	}

	@Override
	public boolean isReadable()
	{
		return true;
	}

	@Override
	public boolean isSymlink()
	{
		return false;
	}

	@Override
	public boolean isWritable()
	{
		return false;
	}

	@Override
	public long lastModified()
	{
		return 0;
	}

	@Override
	public Location[] list(Context context, boolean showHiddenFiles)
	{
		Check.notNull(context);
		
		// Builds new entries on every call: the filesystem root "/", "/mnt/sdcard" and the Dropbox
		// root, in that order.
		return new Location[] { new LocalLocation("/"), new LocalLocation("/mnt/sdcard"), DropboxLocation.root() };
	}

	@Override
	public int mkdirs()
	{
		return LocationResult.FAILURE;
	}

	@Override
	public int rename(String displayName)
	{
		return LocationResult.FAILURE;
	}

	@Override
	public boolean same(Location location)
	{
		Check.notNull(location);
		
		// Compares by type, not identity, so any RootLocation instance counts as the same
		// location.
		return location instanceof RootLocation;
	}

	@Override
	public boolean canCopyLocally(Location destination)
	{
		return false;
	}

	@Override
	public boolean canMoveLocally(Location destination)
	{
		return false;
	}
	
	@Override
	public int write(InputStream source, long length, Progress progress)
	{
		return LocationResult.FAILURE;
	}
}
