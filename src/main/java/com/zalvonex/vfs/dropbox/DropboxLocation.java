/*
 * Represents a Dropbox file or folder as a Location: a normalized path plus a snapshot of
 * existence, folder flag, modification time and size taken when the object is built. The of
 * factories turn a path or Dropbox Metadata into instances, and getChild, getParent and list build
 * further ones the same way. Each operation calls the shared client from Dropbox.getClient and
 * maps failures through handle to a LocationResult code or a LocationException; token errors there
 * unlink the account and surface as DropboxUnlinkedException. Only delete updates the snapshot
 * afterwards, so after other changes a fresh instance must be fetched.
 */
package com.zalvonex.vfs.dropbox;

import android.content.Context;

import com.dropbox.core.BadRequestException;
import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.NetworkIOException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.DbxPathV2;
import com.dropbox.core.v2.files.DeletedMetadata;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.GetMetadataErrorException;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.UploadUploader;
import com.zalvonex.android.Analytics;
import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Files;
import com.zalvonex.android.core.Lists;
import com.zalvonex.android.core.Strings;
import com.zalvonex.android.core.Threads;
import com.zalvonex.files.Log;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.LocationResult;
import com.zalvonex.vfs.Progress;
import com.zalvonex.vfs.exception.LocationException;
import com.zalvonex.vfs.root.RootLocation;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class DropboxLocation implements Location {
	private static final long serialVersionUID = 1L;

	/**
	 * isRoot treats an empty value as the Dropbox root; equals, hashCode and same compare only
	 * this field.
	 */
	private final String path;
	private final boolean directory;

	/**
	 * Set from metadata at construction; delete is the only method that changes them later.
	 */
	private boolean exists;
	private long lastModified;
	private long bytes;

	public DropboxLocation(String path, boolean exists, boolean directory,
			long lastModified, long bytes) {
		Check.notNull(path);
		Check.notNegative(lastModified);
		Check.notNegative(bytes);

		this.path = Files.normalizePath(path);
		this.exists = exists;
		this.directory = directory;
		this.lastModified = lastModified;
		this.bytes = bytes;
	}

	/**
	 * Built without a server call as an existing folder with zero time and size.
	 */
	public static DropboxLocation root() {
		return new DropboxLocation("", true, true, 0L, 0L);
	}

	/**
	 * The empty path gives the root offline; any other path costs one getMetadata call whose
	 * exceptions reach the caller.
	 */
	public static DropboxLocation of(String path) throws DbxException {
		if (Strings.isEmpty(path)) {
			return root();
		} else {
			return of(Dropbox.getClient().files().getMetadata(path));
		}
	}

	/**
	 * Paths come from getPathLower, so instances built here carry the lower-case path. For
	 * example, a FileMetadata with size 2048 and no server time gives exists true, directory
	 * false, lastModified 0 and bytes 2048, while DeletedMetadata gives a non-existent file.
	 */
	public static DropboxLocation of(Metadata metadata) throws DbxException {
		String lowerPath = metadata == null ? null : metadata.getPathLower();
		if (metadata == null || metadata instanceof DeletedMetadata) {
			return new DropboxLocation(lowerPath, false, false, 0L, 0L);
		} else if (metadata instanceof FileMetadata) {
			FileMetadata fileMetadata = (FileMetadata) metadata;
			long lastModified = fileMetadata.getServerModified() == null ? 0L
					: fileMetadata.getServerModified().getTime();
			return new DropboxLocation(lowerPath, true, false, lastModified,
					fileMetadata.getSize());
		} else if (metadata instanceof FolderMetadata) {
			return new DropboxLocation(lowerPath, true, true, 0L, 0L);
		} else {
			// Any other Metadata subtype is treated as a programming error rather than mapped to a
			// result code.
			throw new RuntimeException("Unknown metadata type: "
					+ metadata.getClass());
		}
	}

	@Override
	public Location getChild(String displayName) throws LocationException {
		Check.notEmpty(displayName);
		if (!isDirectory()) {
			throw new LocationException(LocationResult.FAILURE);
		}
		// The root's path is empty, so its children are joined by hand as a slash plus the
		// normalized name; other folders join through Files.getName.
		String childPath = isRoot() ? "/" + Files.normalizeName(displayName)
				: Files.getName(path, displayName);
		try {
			// A GetMetadataErrorException yields a non-existent, non-folder location, which write
			// accepts as a fresh upload target.
			return of(Dropbox.getClient().files().getMetadata(childPath));
		} catch (GetMetadataErrorException e) {
			// The child does not exist yet
			return new DropboxLocation(childPath, false, false, 0L, 0L);
		} catch (Exception e) {
			// Other errors go through handle, which for token errors throws
			// DropboxUnlinkedException before the LocationException below.
			int result = handle(e,
					"Could not get a child of a Dropbox location");
			throw new LocationException(result);
		}
	}

	@Override
	public int delete() {
		try {
			Dropbox.getClient().files().delete(path);
			// Updating the snapshot lets this same object report the deletion without another
			// server call.
			exists = false;
			lastModified = System.currentTimeMillis();
			bytes = 0L;
			return LocationResult.SUCCESS;
		} catch (Exception e) {
			return handle(e, "Could not delete a Dropbox location");
		}
	}

	@Override
	public String getDisplayName(Context context, boolean fullPath) {
		if (isRoot()) {
			return "Dropbox";
		} else {
			return fullPath ? path : Files.getName(path);
		}
	}

	@Override
	public String getAbsolutePath() {
		return path;
	}

	@Override
	public Location getParent() throws LocationException {
		try {
			// The root's parent is RootLocation.getInstance(); any other parent comes from
			// DbxPathV2.getParent and is fetched through of(String), a server call unless that
			// parent path is empty.
			if (isRoot()) {
				return RootLocation.getInstance();
			} else {
				return of(DbxPathV2.getParent(path));
			}
		} catch (Exception e) {
			int result = handle(e,
					"Could not get the parent of a Dropbox location");
			throw new LocationException(result);
		}
	}

	@Override
	public boolean isParentOf(Location location) {
		boolean result;
		if (location == null || !(location instanceof DropboxLocation)) {
			result = false;
		} else {
			DropboxLocation dropbox = (DropboxLocation) location;
			// The trailing slash stops sibling prefixes from matching: '/docs' is a parent of
			// '/docs/a/b' but not of '/docs2'. The root's path is empty, so its prefix is '/' and
			// it is a parent of every non-root Dropbox location.
			result = dropbox.path.startsWith(path + "/");
		}
		return result;
	}

	@Override
	public boolean isDirectory() {
		return directory;
	}

	@Override
	public boolean isFile() {
		return !directory;
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	public boolean isRoot() {
		return Strings.isEmpty(path);
	}

	@Override
	public long lastModified() {
		return lastModified;
	}

	@Override
	public boolean exists() {
		return exists;
	}

	@Override
	public InputStream getInputStream() throws LocationException {
		try {
			// Only the downloader's stream is returned; the caller owns it and has to close it.
			DbxDownloader<FileMetadata> downloader = Dropbox.getClient()
					.files().download(path);
			InputStream result = downloader.getInputStream();
			return result;
		} catch (Exception e) {
			int result = handle(e,
					"Could not get the parent of a Dropbox location");
			throw new LocationException(result);
		}
	}

	@Override
	public int write(final InputStream inputStream, long size,
			final Progress progress) {
		Check.notNull(inputStream);
		Check.notNegative(size);
		Check.notNull(progress);

		// EXISTS comes from this object's snapshot without asking the server, so it reflects
		// existence as of when this object was built.
		if (exists()) {
			return LocationResult.EXISTS;
		} else {
			// Both atomics are shared with the watchdog thread: the reference hands it the
			// uploader to abort, the flag tells it to stop polling.
			final AtomicReference<UploadUploader> uploaderRef = new AtomicReference<UploadUploader>();
			final AtomicBoolean finished = new AtomicBoolean(false);
			try {
				UploadUploader uploader = Dropbox.getClient().files()
						.upload(path);
				uploaderRef.set(uploader);
				// The watchdog polls every 150 ms and aborts the uploader once progress is
				// cancelled. The abort breaks uploadAndFinish, often as a NetworkIOException,
				// which the catch maps to CANCELLED.

				// Watchdog
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						while (!finished.get()) {
							Threads.sleep(150);
							UploadUploader uploader = uploaderRef.get();
							if (uploader != null && progress.isCancelled()) {
								uploader.abort();
								break;
							}
						}
					}
				});
				thread.start();

				// And the upload
				uploader.uploadAndFinish(inputStream);

				// Set before the join so the watchdog leaves its loop within one 150 ms poll
				// instead of waiting for a cancellation.
				finished.set(true);
				Threads.join(thread);

				// A cancellation noticed after uploadAndFinish returned still yields CANCELLED,
				// though the upload itself completed.
				boolean cancelled = progress.isCancelled();
				if (cancelled) {
					return LocationResult.CANCELLED;
				} else {
					return LocationResult.SUCCESS;
				}
			} catch (Exception e) {
				// A NetworkIOException without a cancellation is an ordinary failure and goes
				// through handle.
				if (e instanceof NetworkIOException && progress.isCancelled()) {
					return LocationResult.CANCELLED;
				} else {
					return handle(e, "Could not write into a Dropbox location");
				}
			} finally {
				// Stopped and closed on every path: success, cancellation and errors.
				finished.set(true);
				UploadUploader uploader = uploaderRef.get();
				if (uploader != null) {
					uploader.close();
				}
			}
		}
	}

	@Override
	public boolean canCopyLocally(Location location) {
		Check.notNull(location);
		// With both ends on Dropbox, copy and move run on the server, with no bytes passing
		// through the device.
		return location instanceof DropboxLocation;
	}

	@Override
	public int copyLocally(Location location, Progress progress) {
		Check.clazz(DropboxLocation.class, location);
		Check.notNull(progress);

		try {
			// EXISTS is judged from the target's snapshot, not from a fresh query.
			if (location.exists()) {
				return LocationResult.EXISTS;
			} else {
				DropboxLocation dropboxLocation = (DropboxLocation) location;
				Metadata metadata = Dropbox.getClient().files()
						.copy(path, dropboxLocation.path);
				if (metadata == null || metadata instanceof DeletedMetadata) {
					return LocationResult.FAILURE;
				} else {
					// Progress gets this source's snapshot size in one step; a folder adds 0
					// because folders are built with size 0.
					progress.addBytes(bytes);
					return LocationResult.SUCCESS;
				}
			}
		} catch (Exception e) {
			return handle(e, "Could not copy a Dropbox location locally");
		}
	}

	@Override
	public boolean canMoveLocally(Location location) {
		Check.notNull(location);
		return location instanceof DropboxLocation;
	}

	@Override
	public int moveLocally(Location location, Progress progress) {
		Check.clazz(DropboxLocation.class, location);
		Check.notNull(progress);

		try {
			// As in copyLocally; afterwards this object still holds the old path and exists true,
			// so fetch the target for its state.
			if (location.exists()) {
				return LocationResult.EXISTS;
			} else {
				DropboxLocation dropboxLocation = (DropboxLocation) location;
				Metadata metadata = Dropbox.getClient().files()
						.move(path, dropboxLocation.path);
				if (metadata == null || metadata instanceof DeletedMetadata) {
					return LocationResult.FAILURE;
				} else {
					progress.addBytes(bytes);
					return LocationResult.SUCCESS;
				}
			}
		} catch (Exception e) {
			return handle(e, "Could not move a Dropbox location locally");
		}
	}

	@Override
	public long getSize() {
		return bytes;
	}

	@Override
	public Location[] list(Context context, boolean showHidden)
			throws LocationException {
		Check.notNull(context);

		try {
			DbxClientV2 dbxClient = Dropbox.getClient();
			Check.notNull(dbxClient);
			ListFolderResult listResult = dbxClient.files().listFolder(path);
			List<Metadata> metadatas = listResult.getEntries();
			List<Location> locations = new ArrayList<Location>();
			// Pages through the folder: listFolderContinue with the last cursor runs until
			// getHasMore is false, and deleted or null entries are dropped before conversion
			// through of.
			while (true) {
				for (Metadata metadata : Lists.safe(metadatas)) {
					if (metadata != null
							&& !(metadata instanceof DeletedMetadata)) {
						locations.add(of(metadata));
					}
				}
				if (listResult.getHasMore()) {
					String cursor = listResult.getCursor();
					listResult = dbxClient.files().listFolderContinue(cursor);
					metadatas = listResult.getEntries();
				} else {
					break;
				}
			}

			return locations.toArray(new Location[0]);
		} catch (Exception e) {
			int result = handle(e, "Could not list a Dropbox location");
			throw new LocationException(result);
		}
	}

	@Override
	public int mkdirs() {
		try {
			// The snapshot is left as it was, so after success this object still reports the
			// exists value it was built with; fetch a new location to see the folder.
			Dropbox.getClient().files().createFolder(path);
			return LocationResult.SUCCESS;
		} catch (Exception e) {
			return handle(e,
					"Could not get the parent of a Dropbox location");
		}
	}

	@Override
	public int rename(String newName) {
		Check.notEmpty(newName);
		try {
			// Thrown inside the try, so it is logged through handle and the method returns FAILURE
			// instead of throwing.
			if (newName.indexOf('/') >= 0) {
				throw new IllegalArgumentException("Invalid name: " + newName);
			}
			// The root check comes before the server call; the later null-parent check covers
			// paths that DbxPathV2.getParent gives no parent for.
			if (isRoot()) {
				Log.warn("Cannot rename the Dropbox root (2)");
				return LocationResult.FAILURE;
			}
			Metadata metadata = Dropbox.getClient().files().getMetadata(path);
			if (metadata == null || metadata instanceof DeletedMetadata) {
				return LocationResult.NOT_FOUND;
			} else {
				String parentPath = DbxPathV2.getParent(path);
				if (parentPath == null) {
					Log.warn("Cannot rename the Dropbox root (2)");
					return LocationResult.FAILURE;
				}
				// Only the last segment changes: '/docs/a.txt' renamed to 'b.txt' moves to
				// '/docs/b.txt'. This object keeps the old path.
				String targetPath = parentPath + "/" + newName;
				Dropbox.getClient().files().move(path, targetPath);
				return LocationResult.SUCCESS;
			}
		} catch (Exception e) {
			return handle(e, "Could not rename a Dropbox location");
		}
	}

	@Override
	public boolean same(Location location) {
		Check.notNull(location);

		if (!(location instanceof DropboxLocation)) {
			return false;
		}
		DropboxLocation dropboxLocation = (DropboxLocation) location;
		// Plain String.equals, so paths differing in case, such as '/Docs' and '/docs', are
		// different locations; snapshot fields are ignored.
		boolean result = path.equals(dropboxLocation.path);
		return result;
	}

	@Override
	public boolean equals(Object object) {
		if (object == null) {
			return false;
		} else if (object == this) {
			return true;
		} else if (!(object instanceof DropboxLocation)) {
			return false;
		} else {
			// Equality delegates to same, matching hashCode, which also uses only the path.
			return same((DropboxLocation) object);
		}
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public String toString() {
		return "Dropbox(" + path + ")";
	}

	/**
	 * Returns FAILURE after logging and reporting ordinary errors. For token errors, reset clears the
	 * stored token, and its client rebuild throws DropboxUnlinkedException out of this method.
	 */
	private int handle(Exception e, String message) {
		Check.notNull(e);

		// A malformed token arrives as a BadRequestException, so it is recognised by its message
		// text and handled like an invalid one.
		if (e instanceof BadRequestException && e.getMessage() != null
				&& e.getMessage().contains("access token is malformed")) {
			Dropbox.reset();
			Dropbox.startAuthentication();
			return LocationResult.FAILURE;
		} else if (e instanceof InvalidAccessTokenException) {
			Dropbox.reset();
			Dropbox.startAuthentication();
			return LocationResult.FAILURE;
		} else {
			Log.error(message, e);
			Analytics.onException(e);
			return LocationResult.FAILURE;
		}
	}

	@Override
	public boolean isReadable() {
		return true;
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public boolean isSymlink() {
		return false;
	}

	@Override
	public boolean canDeleteFolders() {
		return true;
	}

	@Override
	public String getMimeType() {
		return null;
	}
}
