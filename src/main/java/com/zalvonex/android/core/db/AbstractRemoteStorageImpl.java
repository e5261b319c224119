/*
 * Builds remote-id operations on top of the row-id operations inherited from AbstractStorageImpl.
 * The entity is located by its remote_id column, and the call then goes through the inherited
 * create, update or delete using the stored row id.
 */
package com.zalvonex.android.core.db;

import android.content.Context;

import com.zalvonex.android.core.Check;

public abstract class AbstractRemoteStorageImpl<T extends RemoteEntity> extends AbstractStorageImpl<T> {

    protected AbstractRemoteStorageImpl(Context context, Class<T> clazz) {
        super(context, clazz);
    }

    public T findByRemoteId(Integer remoteId) {
        Check.nullOrPositive(remoteId);
        // A null remote id short-circuits to null without a query.
        return remoteId == null ? null : findFirstByField("remote_id", remoteId.intValue());
    }

    /**
     * Inserts when no row has this remote id and otherwise updates the found row by its row id;
     * true means the insert returned a positive id or the update changed at least one row.
     */
    public boolean merge(T instance) {
        Check.notNull(instance);
        Check.positive(instance.getRemoteId());
        final T stored = findByRemoteId(instance.getRemoteId());
        if (stored == null) {
            return create(instance) > 0;
        }
        return update(stored.getRowId(), instance) > 0;
    }

    /**
     * False when no stored row carries this remote id; otherwise the row is deleted by its row id.
     */
    public boolean deleteByRemoteId(int remoteId) {
        Check.positive(remoteId);
        final T stored = findByRemoteId(remoteId);
        if (stored == null) {
            return false;
        }
        return delete(stored.getRowId()) > 0;
    }

}
