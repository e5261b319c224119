package com.zalvonex.android.core.db;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Strings;

/**
 * Utilities for handling database tables.
 *
 */
public final class Tables {

	private Tables() {}

	/**
	 * Get the name of a table associated with the given {@link Entity} class.
	 *
	 * @param entityClass a class annoted with {@link Table} with a defined name
	 * @return table name
	 */
	public static String getName(final Class<? extends Entity> entityClass) {
		Check.notNull(entityClass);

		// Table is not @Inherited, so every concrete entity class needs its own annotation. A
		// subclass does not pick up its parent's.
		final Table annotation = entityClass.getAnnotation(Table.class);
		if (annotation == null) throw new RuntimeException("Invalid entity class, no @Table found: " + entityClass);
		// An empty name is rejected here rather than producing invalid SQL later.
		if (Strings.isEmpty(annotation.value())) throw new RuntimeException("Invalid table name for class: " + entityClass);
		return annotation.value();
	}

}
