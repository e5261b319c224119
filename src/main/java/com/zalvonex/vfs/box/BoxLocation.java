/*
 * Stands for a Box path as a Location in the virtual file system, with BoxMarshaller as its string
 * converter. The constructor and every query or file operation, equals and toString included,
 * throw UnsupportedOperationException, so no instance can be built through this class. Only the
 * four local-transfer members behave otherwise: the two capability checks answer false, and the
 * two transfer methods check their arguments before throwing.
 */
package com.zalvonex.vfs.box;

import android.content.Context;

import com.zalvonex.android.core.Check;
import com.zalvonex.vfs.Location;
import com.zalvonex.vfs.Progress;

import java.io.FileInputStream;
import java.io.InputStream;

public class BoxLocation implements Location {
	/**
	 * An explicit serialVersionUID keeps Java serialization from deriving one from the class
	 * shape, so serialized streams stay readable while it stays 1.
	 */
	private static final long serialVersionUID = 1L;

	public BoxLocation(String path) {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public int delete() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public String getDisplayName(Context context, boolean fullPath) {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public String getAbsolutePath() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public Location getParent() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public boolean isParentOf(Location location) {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public boolean isDirectory() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public boolean isFile() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public boolean isHidden() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public long lastModified() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public boolean exists() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public FileInputStream getInputStream() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public int write(InputStream in, long size, Progress progress) {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public long getSize() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public int mkdirs() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public int rename(String newName) {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public boolean same(Location another) {
		throw new UnsupportedOperationException("Not implemented");
	}

	/**
	 * equals throws here and hashCode keeps the Object version, so an instance can't be compared
	 * or looked up in a collection.
	 */
	@Override
	public boolean equals(Object another) {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public String toString() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public Location[] list(Context context, boolean showHidden) {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public boolean isSymlink() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public String getMimeType() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public boolean isReadable() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public boolean isWritable() {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public Location getChild(String displayName) {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public boolean canDeleteFolders() {
		throw new UnsupportedOperationException("Not implemented");
	}

	/**
	 * Returns false without reading the argument, so a null location is accepted here, unlike in
	 * copyLocally.
	 */
	@Override
	public boolean canCopyLocally(Location another) {
		return false;
	}

	@Override
	public boolean canMoveLocally(Location another) {
		return false;
	}

	/**
	 * The Check calls run before the throw, so argument validation happens before the refusal.
	 */
	@Override
	public int copyLocally(Location another, Progress progress) {
		Check.notNull(another);
		Check.notNull(progress);
		throw new UnsupportedOperationException("Not supported");
	}

	/**
	 * Same order as copyLocally: both arguments are checked, then the move is refused with
	 * UnsupportedOperationException.
	 */
	@Override
	public int moveLocally(Location another, Progress progress) {
		Check.notNull(another);
		Check.notNull(progress);
		throw new UnsupportedOperationException("Not supported");
	}
}
