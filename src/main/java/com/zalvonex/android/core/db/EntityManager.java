package com.zalvonex.android.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * An interface that should provide most of the commonly needed utilities to work with {@link Entity} classes.
 *
 */
public interface EntityManager {

	/**
	 * Delete the row in the given table with the given row id.
	 *
	 * @param clazz the class of the entity
	 * @param rowId a row id of the entity to delete
	 * @return number of rows affected (should be 1 or 0)
	 */
	public <T extends Entity> int delete(Class<T> clazz, long rowId);

	/**
	 * Delete the rows in the given table matching the given where clause.
	 *
	 * @param clazz the class of the entity
	 * @param whereClause where clause (optionally with args)
	 * @param whereArgs optional arguments
	 * @return number of rows affected
	 */
	public <T extends Entity> int delete(Class<T> clazz, String whereClause, String[] whereArgs);

	/**
	 * Create a new row in the given table from the given content values.
	 *
	 * @param clazz the class of the entity
	 * @param values values to insert into the table
	 * @return row id of the new row
	 */
	public <T extends Entity> long create(Class<T> clazz, ContentValues values);

	/**
	 * Create a new row in the table associated with the given entity class and
	 * values from the given entity instance.
	 *
	 * @return the row id of the newly created row
	 */
	public long create(Entity entity);

	/**
	 * Create a new row if the given entity does not have a remote id set; otherwise update
	 * an existing record with the given remote id; if the entity does not have a row id
	 * but has a remote id, it is looked up with the given remote id so that an efficient
	 * update by row id can be performed afterwards.
	 *
	 * @return the row id of the newly created or updated row
	 */
	public <T extends RemoteEntity> long merge(T entity);

	/**
	 * Update a single row in the given table using the row id of the given entity. The method is
	 * a catch-all shortcut for updating for both {@link Entity} and {@link RemoteEntity} instances.
	 *
	 * @return number of rows affected (should be 1 or 0)
	 */
	public <T extends Entity> int update(T entity);

	/**
	 * Update a single row in the given table using the row id of the entity.
	 *
	 * @param clazz the class of the entity to update (a table associated with the given class is updated)
	 * @param rowId row id of the entity to update
	 * @param values new values to be applied to the row
	 * @return number of rows affected (should be 1 or 0)
	 */
	public <T extends Entity> int update(Class<T> clazz, long rowId, ContentValues values);

	/**
	 * Update one or more rows in the given table that match the where clause.
	 *
	 * @param clazz the class of the entity to update (a table associated with the given class is updated)
	 * @param whereClause where clause (optionally with args)
	 * @param whereArgs optional arguments
	 * @param values new values to be applied to the rows
	 * @return number of rows affected
	 */
	public <T extends Entity> int update(Class<T> clazz, String whereClause, String[] whereArgs, ContentValues values);

	/**
	 * Find an entity in a table associated with the given entity class.
	 *
	 * @param clazz the class of the entities in the table to search
	 * @param rowId row id of the entity to search for
	 * @return entity instance or null if no corresponding row found in the table
	 */
	public <T extends Entity> T findByRowId(Class<T> clazz, long rowId);

	/**
	 * Find a first entity in a table associated with the given class.
	 *
	 * @param clazz the class of the entities in the table to search
	 * @param selection SQL selection string (optionally with args)
	 * @param selectionArgs select arguments in sequential order
	 * @return first entity found or null if no matching rows were found
	 */
	public <T extends Entity> T findFirst(Class<T> clazz, String selection, String[] selectionArgs);

	/**
	 * Find a first entity with a long value in the given field of the given class.
	 *
	 * @param clazz the class of the entities in the table to search
	 * @param field name of the field (column) to search in
	 * @param value value to search for in the field
	 * @return first entity found with the given value in the given field
	 */
	public <T extends Entity> T findFirstByField(Class<T> clazz, String field, long value);

	/**
	 * Find a first entity with a string value in the given field of the given class.
	 *
	 * @param clazz the class of the entities in the table to search
	 * @param field name of the field (column) to search in
	 * @param value value to search for in the field
	 * @return first entity found with the given value in the given field
	 */
	public <T extends Entity> T findFirstByField(Class<T> clazz, String field, String value);

	/**
	 * Find a first entity with an int value in the given field of the given class.
	 *
	 * @param clazz the class of the entities in the table to search
	 * @param field name of the field (column) to search in
	 * @param value value to search for in the field
	 * @return first entity found with the given value in the given field
	 */
	public <T extends Entity> T findFirstByField(Class<T> clazz, String field, int value);

	/**
	 * Find all entities of the given class. If no instance of this class
	 * was found an empty list will be returned.
	 *
	 * @param clazz a class amongst all classes to retrieve
	 * @param selection SQL selection string (optionally with args)
	 * @param selectionArgs select arguments in sequential order
	 * @param orderBy order entities by this clause
	 */
	public <T extends Entity> List<T> findAll(Class<T> clazz, String selection, String[] selectionArgs, String orderBy);

	/**
	 * Get a cursor instance for a given entity class.
	 */
	public <T extends Entity> Cursor getCursor(Class<T> clazz, String selection, String[] selectionArgs, String orderBy);

	/**
	 * Count all rows in the table associated with the given class.
	 *
	 * @param clazz the class for which to count instances in the database
	 * @return number of rows found for that class
	 */
	public <T extends Entity> int countAll(Class<T> clazz, String whereClause);

	/**
	 * Get application's database for read access.
	 *
	 * @return readable database
	 */
	public SQLiteDatabase getReadableDatabase();

	/**
	 * Get application's database for write access.
	 *
	 * @return writable database
	 */
	public SQLiteDatabase getWritableDatabase();

	/**
	 * Begin the transaction on the managed writable database.
	 */
	public void beginTransaction();

	/**
	 * Set transaction's status as successful on the managed writable database.
	 */
	public void setTransactionSuccessful();

	/**
	 * End the transaction on the managed writable database.
	 */
	public void endTransaction();

}
