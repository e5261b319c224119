package com.zalvonex.android.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvonex.android.core.Arrays;
import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.ContentValuesHelper;
import com.zalvonex.android.core.Strings;
import com.zalvonex.android.reflection.Classes;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Utilities for database access.
 *
 */
public final class Databases {

	private Databases() {}

	/**
	 * Create a single element array with the given value, converted to a string. Useful for specifying android where args
	 * in query and update methods.
	 */
	public static String[] args(final int i) {
		return new String[] { String.valueOf(i) };
	}

	/**
	 * Create a two element array containing the arg values, converted to strings. Useful for specifying android where
	 * args in query and update methods.
	 */
	public static String[] args(final int i, final int j) {
		return new String[] { String.valueOf(i), String.valueOf(j) };
	}

	/**
	 * Create a single element array with the given value, converted to a string. Useful for specifying android where args
	 * in query and update methods.
	 */
	public static String[] args(final long l) {
		return new String[] { String.valueOf(l) };
	}

	/**
	 * Create a two element array containing the arg values, converted to strings. Useful for specifying android where
	 * args in query and update methods.
	 */
	public static String[] args(final long l, final long m) {
		return new String[] { String.valueOf(l), String.valueOf(m) };
	}

	/**
	 * Create a single element array with the given value, converted to a string. Useful for specifying android where args
	 * in query and update methods.
	 */
	public static String[] args(final String s) {
		return new String[] { s };
	}

	/**
	 * Create a two element array containing the arg values, converted to a string when needed. Useful for specifying
	 * android.database.sqlite where args in query and update methods.
	 */
	public static String[] args(final long l, final String s) {
		return new String[] { String.valueOf(l), s };
	}

	/**
	 * End a {@link SQLiteDatabase} transaction if one is in progress. This method also shields against runtime
	 * exceptions.
	 *
	 * @param db the database on which to end transaction
	 */
	public static void endTransaction(final SQLiteDatabase db) {
		// Ending a transaction that was never begun throws, so this returns early when the
		// database is null, closed or has no transaction in progress.
		if (db == null || !db.isOpen() || !db.inTransaction()) return;

		// Any exception here is swallowed, so the call can sit in a finally block without
		// replacing an exception already in flight.
		try {
			db.endTransaction();
		} catch (final Exception e) {}
	}

	/**
	 * Get a list of all column names to be used in a cursor for database access. The names are read from field anotated
	 * with {@link Column} with the given class.
	 */
	public static String[] getColumns(final Class<?> clazz) {
		Check.notNull(clazz);

		final List<String> cols = new ArrayList<String>();

		// Uses the same field walk and filter as toInstance. Passing this array as the query
		// projection makes cursor column i match the i-th annotated field.
		for (final Field field : Classes.getDeclaredFields(clazz)) {
			final Column column = field.getAnnotation(Column.class);
			if (column != null) {
				cols.add(column.value());
			}
		}

		return cols.toArray(new String[0]);
	}

	/**
	 * Create a new instance of an entity at the current position of the cursor. Each field annotated with
	 * {@link Column} is read from the next cursor column in declaration order.
	 * <p/>
	 * Supported types for database table fields and the corresponding methods that are used to read from a {@link Cursor}:
	 * <li>String - {@link Cursor#getString(int)}</li>
	 * <li>Integer - {@link Cursor#getInt(int)}</li>
	 * <li>Double - {@link Cursor#getDouble(int)}</li>
	 * <li>boolean - {@link Cursor#getInt(int)} (zero represents false, all other integer values represent true)</li>
	 * <li>Enum types where a 1:1 name match to the enum element exists</li>
	 * <li>integer array - {@link Cursor#getString(int)} (where each element of the array is expected to be encoded with the ','
	 * character)</li>
	 *
	 * @param cursor the cursor to read values from
	 * @param clazz the class of the entity to create and populate values for
	 * @return the new instance of an entity with values read from the database table
	 */
	public static <T> T toInstance(final Cursor cursor, final Class<T> clazz) {
		Check.notNull(cursor);
		Check.notNull(clazz);

		try {
			final T instance = clazz.newInstance();
			// Columns are read by position, not by name, and this advances once per annotated
			// field. The cursor must list columns in the order getColumns returns.
			int col = 0;

			for (final Field field : Classes.getDeclaredFields(clazz)) {
				final Column column = field.getAnnotation(Column.class);
				if (column == null) continue;

				final Class type = field.getType();
				field.setAccessible(true);

				if (Integer.class.isAssignableFrom(type) || int.class.equals(type)) {
					// SQL NULL becomes a null value. A primitive int field therefore needs a
					// non-null column, since Field.set rejects null for primitives.
					field.set(instance, cursor.isNull(col) ? null : Integer.valueOf(cursor.getInt(col)));
					col++;
				} else if (Double.class.isAssignableFrom(type) || double.class.equals(type)) {
					field.set(instance, cursor.isNull(col) ? null : Double.valueOf(cursor.getDouble(col)));
					col++;
				} else if (Long.class.isAssignableFrom(type) || long.class.equals(type)) {
					field.set(instance, cursor.isNull(col) ? null : Long.valueOf(cursor.getLong(col)));
					col++;
				} else if (String.class.isAssignableFrom(type)) {
					field.set(instance, cursor.isNull(col) ? null : cursor.getString(col));
					col++;
				} else if (Boolean.class.isAssignableFrom(type) || boolean.class.equals(type)) {
					// This is true only for values above zero, and NULL reads as null. For example,
					// 1 reads as true, while 0 and -1 read as false.
					field.set(instance, cursor.isNull(col) ? null : Boolean.valueOf(cursor.getInt(col) > 0));
					col++;
				} else if (type.isEnum()) {
					// Matched by exact enum name. NULL or an unknown name yields null rather than
					// an error.
					field.set(instance, getEnum(cursor, col, type));
					col++;
				} else if (int[].class.isAssignableFrom(type)) {
					if (cursor.isNull(col)) {
						field.set(instance, null);
						col++;
					} else {
						final String s = cursor.getString(col);
						// An empty string is treated like NULL, so the field becomes null instead
						// of an empty array.
						if (Strings.isEmpty(s)) {
							field.set(instance, null);
							col++;
						} else {
							// For example, "3,14,15" becomes {3, 14, 15}.
							final int[] ints = Arrays.toIntArray(s, ",");
							field.set(instance, ints);
							col++;
						}
					}
				} else if (Date.class.isAssignableFrom(type)) {
					// Dates are stored as epoch milliseconds in an integer column, the same form
					// Entity.toContentValues writes with getTime().
					final Long l = cursor.isNull(col) ? null : cursor.getLong(col);
					final Date date = l == null ? null : new Date(l.longValue());
					field.set(instance, date);
					col++;
				} else if (BigDecimal.class.isAssignableFrom(type)) {
					// Read as text so the exact digits survive. For example, "12.50" comes back
					// with scale 2, matching Entity's toPlainString output.
					final String s = cursor.isNull(col) ? null : cursor.getString(col);
					final BigDecimal dec = s == null ? null : new BigDecimal(s);
					field.set(instance, dec);
					col++;
				} else {
					// Any other annotated field type aborts the whole conversion.
					throw new RuntimeException("Unhandled type: " + type);
				}
			}

			// Runs only after every annotated field is set, so the callback can derive values from
			// them.
			if (instance instanceof InstantiationAware) {
				((InstantiationAware)instance).afterInstantiated();
			}

			return instance;
		} catch (final IllegalAccessException iae) {
			throw new RuntimeException(iae);
		} catch (final InstantiationException ie) {
			// Also thrown for abstract classes. An accessible no-argument constructor is required.
			throw new RuntimeException("The class has no default constructor: " + clazz);
		}
	}

	/**
	 * Convert values in fields of the given bean to {@link ContentValues} to be used for inserting or updating in a table.
	 * Only bean fields that have the {@link Column} annotation are converted to the key/value pairs.
	 * <p/>
	 * For any enum type the mapping uses the enum name and not element indexes.
	 *
	 * @param bean the entity that holds values
	 * @return a new {@link ContentValues} instance containing key/value pairs with values from the entity fields
	 */
	@Deprecated
	public static <T> ContentValues toContentValues(final T bean) {
		Check.notNull(bean);

		try {
			final ContentValues values = new ContentValues();

			for (final Field field : Classes.getDeclaredFields(bean.getClass())) {
				final Column column = field.getAnnotation(Column.class);
				if (column == null) continue;

				final Class<?> type = field.getType();
				field.setAccessible(true);

				if (int.class.equals(type)) {
					values.put(column.value(), Integer.valueOf(field.getInt(bean)));
				} else if (Integer.class.isAssignableFrom(type)) {
					values.put(column.value(), (Integer)field.get(bean));
				} else if (double.class.equals(type)) {
					values.put(column.value(), Double.valueOf(field.getDouble(bean)));
				} else if (Double.class.isAssignableFrom(type)) {
					values.put(column.value(), (Double)field.get(bean));
				} else if (long.class.equals(type)) {
					values.put(column.value(), Long.valueOf(field.getLong(bean)));
				} else if (Long.class.isAssignableFrom(type)) {
					values.put(column.value(), (Long)field.get(bean));
				} else if (String.class.isAssignableFrom(type)) {
					values.put(column.value(), (String)field.get(bean));
				} else if (boolean.class.equals(type)) {
					values.put(column.value(), Boolean.valueOf(field.getBoolean(bean)));
				} else if (Boolean.class.isAssignableFrom(type)) {
					values.put(column.value(), (Boolean)field.get(bean));
				} else if (type.isEnum()) {
					// Enums are written by name to match getEnum. Renaming a constant makes rows
					// already stored with the old name read back as null.
					final Enum<?> eum = (Enum<?>)field.get(bean);
					final String s = eum == null ? null : eum.name();
					values.put(column.value(), s);
				} else if (int[].class.isAssignableFrom(type)) {
					final Object value = field.get(bean);
					if (value == null) {
						// A null array leaves the key absent. An update built from these values
						// therefore leaves that column unchanged instead of writing NULL.
						values.remove(column.value());
					} else {
						final int[] ints = (int[])value;
						ContentValuesHelper.put(values, column.value(), ints);
					}
				} else {
					throw new RuntimeException("Unhandled type: " + type);
				}
			}
			return values;
		} catch (final IllegalAccessException iae) {
			throw new RuntimeException(iae);
		}
	}

	/**
	 * Linear scan by name. Returns null for a NULL column or a name that matches no constant.
	 */
	private static <T extends Enum<?>> T getEnum(final Cursor cursor, final int col, final Class<T> clazz) {
		Check.that(clazz.isEnum());

		final String s = cursor.getString(col);
		if (s == null) return null;

		for (final T eum : clazz.getEnumConstants()) {
			if (s.equals(eum.name())) return eum;
		}

		return null;
	}

}
