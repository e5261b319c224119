package com.zalvonex.vfs;

import android.content.Context;

import com.zalvonex.vfs.exception.LocationException;

import java.io.InputStream;
import java.io.Serializable;

/**
 * A location.
 * The underlying implementation can be non-local.
 */
public interface Location extends Serializable {
	// -- Legacy
	
	boolean isFile();
	/**
	 * Checked before format detection when picking widget icons. Progress also uses it to count
	 * folders versus files.
	 */
	boolean isDirectory();
	boolean isSymlink();
	
	/**
	 * Returns the path as managed by this location.
	 */
	String getAbsolutePath();
	
	/**
	 * Returns the parent or null if none.
	 */
	Location getParent() throws LocationException;
	
	// -- More useful

	/**
	 * Get the underlying input stream.
	 * @throws LocationException
	 * @throws com.zalvonex.vfs.exception.DropboxUnlinkedException
	 */
	InputStream getInputStream() throws LocationException;

	/** (Optional) */
	Location[] list(Context context, boolean showHidden) throws LocationException;

	/** (Optional) */
	Location getChild(String name) throws LocationException;

	/**
	 * Returns a display name represented by this location, may be cut off.
	 */
	String getDisplayName(Context context, boolean fullPath);

	boolean isParentOf(Location location);

	/**
	 * Returns a mime type which can either be a 'little' identification or a proper mime type.
	 */
	String getMimeType();
	
	/**
	 * Returns true if the location is hidden.
	 */
	boolean isHidden();
	
	/**
	 * Returns the modification time.
	 */
	long lastModified();
	
	/**
	 * Returns the size in bytes if this is a file. Does not work for folders.
	 */
	long getSize();

	/**
	 * Checks if 2 locations are the same, should check if wrapping the same object.
	 * @param location The location to compare.
	 * @return True if both wrap the same locations.
	 */
	boolean same(Location location);

	boolean exists();

	/**
	 * @return True if can be written to.
	 */
	boolean isWritable();

	/**
	 * @return True if can be read from.
	 */
	boolean isReadable();

	// -- Operations
	
	int write(InputStream inputStream, long size, Progress progress);
	
	int delete();

	/**
	 * Different locations may have different restrictions for deleting folders.
	 * @return True if can delete non-empty folders.
	 * @see #delete()
	 */
	boolean canDeleteFolders();

	int mkdirs();
	
	int rename(String newName);
	
	// -- Copy/Move
	
	boolean canCopyLocally(Location destination);
	
	boolean canMoveLocally(Location destination);

	/**
	 * Copies the current location to a <b>specified folder</b> on the local device.
	 * Does not copy the current location to the destination.
	 */
	int copyLocally(Location newParentDestination, Progress progress);

	/**
	 * Moves the current location to a <b>specified folder</b> on the local device.
	 * Does not move the current location to the destination.
	 */
	int moveLocally(Location newParentDestination, Progress progress);
}
