package com.zalvonex.android.core.db;

/**
 * This interface can be implemented by classes that need a callback to be fired after they
 * have been instantiated. Sample use is when a new instance is created from a cursor and application
 * code requires additional or derived fields to be set in the new instance in addition to basic data
 * read from the database.
 *
 */
public interface InstantiationAware {

	/**
	 * Called by Databases.toInstance after every annotated field has been populated from the
	 * cursor.
	 */
	public void afterInstantiated();

}
