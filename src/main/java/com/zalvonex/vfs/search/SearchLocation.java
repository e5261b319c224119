/*
 * Stores search results in a line-based cache file and exposes them as a read-only folder. save
 * writes the result count and then one marshalled location per line, list reads that layout back
 * through Locations.unmarshall, and clear deletes the file. All three build the same path from the
 * context's cache directory, so list only returns something after a successful save. A failure
 * while saving or reading deletes the file. The folder's parent is the root location, and writes,
 * renames, deletes and folder creation all return FAILURE.
 */
package com.zalvonex.vfs.search;

import android.content.Context;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Closeables;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.LocationResult;
import com.zalvonex.vfs.Locations;
import com.zalvonex.vfs.Progress;
import com.zalvonex.vfs.root.RootLocation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Location listing the search results persisted in the cache directory
 */
public class SearchLocation implements Location
{
	private static final long serialVersionUID = 1L;

	/**
	 * Name of the cache file that save, clear and list each resolve against the context's cache
	 * directory, so changing it orphans any file already saved.
	 */
	private static final String FILENAME = "zalvonex-files-searchResults";
	
	//
	// APIs
	//

	private static final SearchLocation INSTANCE = new SearchLocation();
	
	/** Avoid instantiating a search location directly, get the instance from this method */
	public static SearchLocation getInstance()
	{
		return INSTANCE;
	}
	
	/** Persists the list of search results */
	public static void save(Context context, List<Location> searchResults)
	{
		Check.notNull(context); Check.notNull(searchResults);

		// Overwrite old search result cache
		File file = new File(context.getCacheDir(), FILENAME);

		// Declared outside the try so the catch can close a writer that was opened before the
		// failure; it stays null if the FileWriter constructor throws.
		BufferedWriter bufferedWriter = null;
		try
		{
			// Write, marshall and persist the search results in the file
			bufferedWriter = new BufferedWriter(new FileWriter(file));
			// The header line holds the count, so two results give "2" followed by two marshalled
			// lines, and list reads exactly that many lines back.
			bufferedWriter.append(Integer.toString(searchResults.size()));
			bufferedWriter.newLine();
			for (int i = 0; i < searchResults.size(); i++)
			{
				Location location = searchResults.get(i);
				String marshalledLocation = Locations.marshall(location);
				
				bufferedWriter.append(marshalledLocation);
				bufferedWriter.newLine();
			}
			// Closing flushes the buffer; without it the buffered lines may never reach the file.
			// An exception here also goes to the catch, which deletes the file.
			bufferedWriter.close();
		}
		catch (Exception e)
		{
			Log.error("Could not save the search result list", e);
			Closeables.close(bufferedWriter);
			// Deleting the file means list then finds no file and returns an empty array instead
			// of reading a partly written one.
			clear(context);
		}
	}
	
	/** Removes the cached search result */
	public static void clear(Context context)
	{
		Check.notNull(context);
		
		// Clear old search result cache
		File file = new File(context.getCacheDir(), FILENAME);
		// File.delete returns false without throwing when the file is absent, and that result is
		// not checked, so clearing an absent cache does nothing.
		file.delete();
	}


	//
	// Non public
	//
	
	/** Avoid instantiating a search location directly */
	private SearchLocation() { }

	//
	// Overrides
	//

	@Override
	public int copyLocally(Location destination, Progress progress)
	{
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
		
		return context.getResources().getString(R.string.local_name_search_results);
	}

	@Override
	public InputStream getInputStream()
	{
		return null;
	}

	@Override
	public String getMimeType()
	{
		return null;
	}

	@Override
	public Location getParent()
	{
		// Search results hang directly below the root, so going up leads to the root's fixed
		// starting points.
		return RootLocation.getInstance();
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
		
		/* Try to open the search result file */ 
		BufferedReader bufferedReader = null;
		File file = new File(context.getCacheDir(), FILENAME);

		try
		{
			// Read, unmarshall and create a location object from the saved search result
			bufferedReader = new BufferedReader(new FileReader(file));

			// A missing file throws in the FileReader constructor, an empty file makes parseInt
			// receive null, and a non-numeric header throws NumberFormatException; each ends in
			// the catch.
			int count = getCount(bufferedReader);

			List<Location> locations = new ArrayList<Location>();
			
			for (int i = 0; i < count; i++)
			{
				Location location = Locations.unmarshall(bufferedReader.readLine());
				// Lines that do not unmarshall to a location are dropped, so the array can be
				// shorter than the header count: a header of "3" with one unreadable line yields
				// two entries.
				if (location != null)
				{
					locations.add(location);
				}
			}
			
			bufferedReader.close();
			
			return locations.toArray(new Location[locations.size()]);
		}
		catch (Exception e)
		{
			Log.error("Could not retrieve the search result list", e);
			Closeables.close(bufferedReader);
			// An unreadable cache is deleted so that later calls find no file, and the caller sees
			// an empty folder.
			clear(context);
			return new Location[0];
		}
	}

	private static int getCount(BufferedReader bufferedReader) throws IOException
	{
		return Integer.parseInt(bufferedReader.readLine());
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
		return false;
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
