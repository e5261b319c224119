package com.zalvonex.android.core.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotate an {@link Entity} with this {@link java.lang.annotation.Annotation} to bind it to a database
 * table with the given name.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

	/**
	 * @return table name
	 */
	String value();
}
