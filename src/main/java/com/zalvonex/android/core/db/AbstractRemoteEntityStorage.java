/*
 * Adds remote-id operations for entities mirrored from a server: a lookup by the remote_id column
 * that runs in its own transaction, and a one-time assignment of a remote id to a stored row.
 */
package com.zalvonex.android.core.db;

import android.content.ContentValues;

import com.zalvonex.android.core.Check;

public abstract class AbstractRemoteEntityStorage<T extends RemoteEntity> extends AbstractEntityStorage<T> {

    protected AbstractRemoteEntityStorage(Class<T> clazz) {
        super(clazz);
    }

    /**
     * A null remote id returns null without opening a transaction; a non-null one must be positive
     * and is matched against the remote_id column.
     */
    public T findByRemoteId(Integer remoteId) {
        Check.nullOrPositive(remoteId);
        if (remoteId == null) {
            return null;
        }
        final EntityManager em = getEntityManager();
        try {
            em.beginTransaction();
            final T instance = em.findFirstByField(getClazz(), "remote_id", remoteId.intValue());
            em.setTransactionSuccessful();
            return instance;
        } finally {
            em.endTransaction();
        }
    }

    /**
     * Uses the caller's manager and opens no transaction, so the caller decides the transaction
     * boundary. Returns false when the row does not exist or already has a positive remote id, so
     * an assigned remote id is never overwritten. Only the remote_id column is written.
     */
    public boolean setRemoteId(EntityManager em, long rowId, int remoteId) {
        Check.notNull(em);
        Check.positive(rowId);
        Check.positive(remoteId);
        final T instance = em.findByRowId(getClazz(), rowId);
        if (instance == null) {
            return false;
        }
        if (instance.getRemoteId() > 0) {
            return false;
        }
        final ContentValues values = new ContentValues();
        values.put("remote_id", remoteId);
        return em.update(getClazz(), rowId, values) > 0;
    }

}
