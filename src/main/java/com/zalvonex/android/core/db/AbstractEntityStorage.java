/*
 * Typed storage for one entity class that forwards each call to the subclass's EntityManager and
 * wraps it in its own transaction. Each method begins a transaction, makes a single manager call,
 * marks the transaction successful and ends it in finally. If the call throws, the transaction
 * ends unmarked and is rolled back.
 */
package com.zalvonex.android.core.db;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Strings;

import java.util.List;

public abstract class AbstractEntityStorage<T extends Entity> {

    private final Class<T> clazz;


    protected AbstractEntityStorage(Class<T> clazz) {
        Check.notNull(clazz);
        this.clazz = clazz;
    }

    /**
     * Package-private so that subclasses in this package, such as the remote-id storage, can pass
     * the class to the EntityManager.
     */
    final Class<T> getClazz() {
        return clazz;
    }

    protected abstract EntityManager getEntityManager();

    /**
     * A read, but it still runs inside a transaction so it shares the begin, mark and end pattern
     * of the writes.
     */
    public T findByRowId(long rowId) {
        Check.positive(rowId);
        final EntityManager em = getEntityManager();
        try {
            em.beginTransaction();
            final T instance = em.findByRowId(getClazz(), rowId);
            em.setTransactionSuccessful();
            return instance;
        } finally {
            em.endTransaction();
        }
    }

    protected long create(T instance) {
        Check.notNull(instance);
        final EntityManager em = getEntityManager();
        try {
            em.beginTransaction();
            final long rowId = em.create(instance);
            em.setTransactionSuccessful();
            return rowId;
        } finally {
            em.endTransaction();
        }
    }

    protected List<T> findAll(String selection, String[] selectionArgs, String orderBy) {
        final EntityManager em = getEntityManager();
        try {
            em.beginTransaction();
            final List<T> instances = em.findAll(getClazz(), selection, selectionArgs, orderBy);
            em.setTransactionSuccessful();
            return instances;
        } finally {
            em.endTransaction();
        }
    }

    /**
     * An empty selection becomes "1", a WHERE clause that matches every row, so deleting with no
     * selection clears the table.
     */
    public int delete(String selection, String[] selectionArgs) {
        if (Strings.isEmpty(selection)) {
            selection = "1";
        }
        final EntityManager em = getEntityManager();
        try {
            em.beginTransaction();
            final int deleted = em.delete(getClazz(), selection, selectionArgs);
            // The transaction is marked successful only when rows were deleted; when nothing
            // matched it ends unmarked, and with no changes there is nothing to roll back.
            if (deleted > 0) {
                em.setTransactionSuccessful();
            }
            return deleted;
        } finally {
            em.endTransaction();
        }
    }

}
