/*
 * Extracts every entry of a local zip archive into a local destination folder using zip4j, while a
 * progress dialog is shown. The headers are read once to total the uncompressed sizes for the
 * dialog. Each entry is then resolved under the destination and checked against the destination's
 * canonical path. It is then either created as a folder or streamed to a file with its zip
 * attributes applied. The first folder or file error stops the extraction and returns its result.
 * A cancel takes effect only after a file finishes. onProgressUpdate refreshes the dialog from the
 * same Progress.
 */
package com.zalvonex.files.task;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Closeables;
import com.zalvonex.files.FilesActivity;
import com.zalvonex.files.Log;
import com.zalvonex.files.R;
import com.zalvonex.files.dialog.FileOperationProgressDialog;
import com.zalvonex.files.utils.Messages;
import com.zalvonex.files.utils.UI;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.LocationResult;
import com.zalvonex.vfs.Operations;
import com.zalvonex.vfs.exception.DropboxUnlinkedException;
import com.zalvonex.vfs.local.LocalLocation;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.unzip.UnzipUtil;

public class UncompressZipAsyncTask extends AbstractFileAsyncTask {

	/**
	 * Created with the task, so it exists before doInBackground hands it to the dialog.
	 */
	private final com.zalvonex.vfs.Progress progress = new com.zalvonex.vfs.Progress();
	private final LocalLocation source;
	private final LocalLocation destination;
	private FileOperationProgressDialog uncompressDialog;

	public UncompressZipAsyncTask(final FilesActivity activity, final LocalLocation source, final LocalLocation destination) {
		super(activity);

		Check.notNull(source);
		Check.notNull(destination);

		this.source = source;
		this.destination = destination;
	}

	@Override
	protected Integer doInBackground(final Location... params) {
		progress.start();

		uncompressDialog = FileOperationProgressDialog.showUncompressZip(activity, progress);

		ZipFile zipFile;

		try {
			zipFile = new ZipFile(source.getFile());
			// The raw list from zip4j; each element is cast to FileHeader where it is used.
			final List headers = zipFile.getFileHeaders();

			// Sum of the uncompressed sizes, used as the dialog's byte maximum. For example,
			// entries of 100 and 250 bytes give 350.
			final AtomicLong maxBytes = new AtomicLong();
			for (int i = 0; i < headers.size(); i++) {
				final FileHeader fileHeader = (FileHeader) headers.get(i);
				maxBytes.addAndGet(fileHeader.getUncompressedSize());
			}
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					uncompressDialog.setMaxLocations(headers.size());
					uncompressDialog.setMaxBytes(maxBytes.get());
					uncompressDialog.enableContent();
				}

			});

			// The trailing separator makes the prefix test match whole path segments. With
			// destination /a/b, the prefix is /a/b/, so an entry resolving to /a/bc/x, tested as
			// /a/bc/x/, does not match.
			final String destinationPath = destination.getFile().getCanonicalPath() + File.separator;

			for (int i = 0; i < headers.size(); i++) {
				final FileHeader fileHeader = (FileHeader) headers.get(i);
				final LocalLocation destinationLocation = destination.getChild(fileHeader.getFileName());
				progress.setLastLocation(destinationLocation);
				// The entry is counted as processed before any check, so entries skipped below
				// still advance the count.
				progress.process(destinationLocation);

				// Entries must not escape the destination folder.
				final String entryPath = destinationLocation.getFile().getCanonicalPath();
				// The entry path also gets a separator, so an entry equal to the destination
				// itself matches. Canonical paths resolve ".." segments, so an entry named ../x
				// lands outside the destination and is skipped.
				if (!(entryPath + File.separator).startsWith(destinationPath)) {
					Log.info("Skipping a zip entry outside of the destination: %s", destinationLocation);
					continue;
				}

				if (fileHeader.isDirectory()) {
					final int result = destinationLocation.mkdirs();
					// Both SUCCESS and EXISTS are accepted. Any other result stops the extraction and is
					// returned.
					if (result != LocationResult.SUCCESS && result != LocationResult.EXISTS) {
						UI.showToast(activity, result);
						return result;
					}
				} else {
					final Location destinationParent = destinationLocation.getParent();
					// The parent folder is created when a file entry arrives before its folder
					// entry, or when the archive lists no folder entry for it.
					if ((destinationParent != null) && (destinationParent instanceof Location)
							&& !destinationParent.exists()) {
						final int result = destinationParent.mkdirs();
						if (result != LocationResult.SUCCESS && result != LocationResult.EXISTS) {
							UI.showToast(activity, result);
							return result;
						}
					}

					ZipInputStream zipInputStream = null;
					FileOutputStream fileOutputStream = null;
					try {
						zipInputStream = zipFile.getInputStream(fileHeader);
						fileOutputStream = new FileOutputStream(destinationLocation.getFile());
						Operations.copy(zipInputStream, fileOutputStream, progress);
						// The attributes stored in the header are applied after the content has
						// been written.
						UnzipUtil.applyFileAttributes(fileHeader, destinationLocation.getFile());
						// Cancellation is checked after each finished file. It ends the loop, and
						// the task still returns SUCCESS.
						if (progress.isCancelled()) {
							break;
						}
					} catch (final Exception e) {
						// A file that cannot be extracted stops the extraction, as a folder does.
						Log.error("Could not extract a file from a zip archive: '%s'", destinationLocation, e);
						return LocationResult.FAILURE;
					} finally {
						// Both streams are closed on every path through this block, including the
						// break and the return.
						Closeables.close(zipInputStream);
						Closeables.close(fileOutputStream);
					}
				}
			}

			return LocationResult.SUCCESS;
		} catch (final DropboxUnlinkedException e) {
			// An unlinked Dropbox account marks the progress cancelled and ends with CANCELLED.
			progress.cancel();
			return LocationResult.CANCELLED;
		} catch (final Exception e) {
			// Any other error, including one while opening the archive or resolving canonical
			// paths, is logged and returned as FAILURE.
			Log.error("Could not uncompress the zip file.", e);
			return LocationResult.FAILURE;
		}
	}

	@Override
	protected void onProgressUpdate(final Void... values) {
		// Updates stop once the progress is cancelled.
		if ((uncompressDialog == null) || (progress == null) || !progress.isStarted() || progress.isCancelled()) {
			return;
		}

		uncompressDialog.setTitle(Messages.progress(activity, R.string.dialog_uncompress_progress_title));
		uncompressDialog.updateProgress(progress);
	}

	@Override
	protected void onPostExecute(final Integer result) {
		super.onPostExecute(result);

		// The dialog is dismissed on the UI thread after the superclass has handled the result.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				uncompressDialog.dismiss();
			}

		});
	}

}
