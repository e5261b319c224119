package com.zalvonex.android.core.db;

import android.content.ContentValues;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Lists;

import java.util.List;

/**
 * Use this as the base class for any entity in the application that is persisted in a local database
 * and (optionally) has an equivalent object (a record or a row) in a server side database.
 *
 */
public abstract class RemoteEntity extends Entity {

	public static final String REMOTE_ID = "remote_id";

	@Column(value=REMOTE_ID)
	private int remoteId;

	public final int getRemoteId() {
		return remoteId;
	}

	public final void setRemoteId(final int remoteId) {
		this.remoteId = remoteId;
	}

	@Override
	public ContentValues toContentValues() {
		final ContentValues values = super.toContentValues();
		// Put after the superclass pass, so this value replaces anything already stored under the
		// same key.
		values.put(REMOTE_ID, Integer.valueOf(remoteId));
		return values;
	}

	/**
	 * Find an entity with the given remote id in the given list. The method returns -1 if
	 * remote id is null or the list is empty. If the same remote id appears multiple times
	 * this method returns only the index of the first such element in the list. Null
	 * elements in the list are skipped.
	 *
	 * @param list a list of elements to search in
	 * @param remoteId remote id to find an index for
	 *
	 * @return index of an element with the given remote id or -1 if not found any
	 */
	public static int indexByRemoteId(final List<? extends RemoteEntity> list, final Integer remoteId) {
		Check.nullOrPositive(remoteId);

		if (Lists.isEmpty(list)) return -1;
		if (remoteId == null) return -1;

		for (int i = 0; i < list.size(); i++) {
			final RemoteEntity entity = list.get(i);
			// Null elements are skipped. The first match returns at once, so later duplicates are
			// never reached.
			if (entity != null && entity.getRemoteId() == remoteId.intValue()) return i;
		}

		return -1;
	}

}
