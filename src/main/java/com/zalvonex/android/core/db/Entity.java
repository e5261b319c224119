/*
 * Converts a subclass's @Column fields into ContentValues keyed by column name, for inserting or
 * updating a row. The row id goes under _id first. Each annotated field that
 * Classes.getDeclaredFields returns for the runtime class is then converted by its declared type,
 * and unannotated fields are skipped. Enums become their name, Date its epoch milliseconds and
 * BigDecimal a plain string, which are the forms Databases.toInstance reads back.
 */
package com.zalvonex.android.core.db;

import android.content.ContentValues;

import com.zalvonex.android.reflection.Classes;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A simple entity that can convert itself to {@link ContentValues} for a {@link android.database.sqlite.SQLiteDatabase}.
 *
 */
public abstract class Entity {

	/**
	 * Column key for the row id, and the first key that toContentValues writes.
	 */
	public static final String ROW_ID = "_id";

	@Column(value="_id")
	private long rowId;

	public final long getRowId() {
		return rowId;
	}

	protected void setRowId(final long rowId) {
		this.rowId = rowId;
	}

	public ContentValues toContentValues() {
		final ContentValues values = new ContentValues();

		// ContentValues keeps one value per key, so a later annotated field whose column is _id
		// replaces this entry.
		values.put(ROW_ID, Long.valueOf(rowId));

		try {
			for (final Field field : Classes.getDeclaredFields(getClass())) {
				final Column column = field.getAnnotation(Column.class);
				if (column == null) continue;

				final Class<?> type = field.getType();
				field.setAccessible(true);

				// On a primitive class, isAssignableFrom matches only that same primitive, so a
				// boxed Integer field falls through to the next branch, where a null value is
				// stored as null.
				if (int.class.isAssignableFrom(type)) {
					values.put(column.value(), Integer.valueOf(field.getInt(this)));
				} else if (Integer.class.isAssignableFrom(type)) {
					values.put(column.value(), (Integer)field.get(this));
				} else if (long.class.isAssignableFrom(type)) {
					values.put(column.value(), Long.valueOf(field.getLong(this)));
				} else if (Long.class.isAssignableFrom(type)) {
					values.put(column.value(), (Long)field.get(this));
				} else if (float.class.isAssignableFrom(type)) {
					values.put(column.value(), Float.valueOf(field.getFloat(this)));
				} else if (Float.class.isAssignableFrom(type)) {
					values.put(column.value(), (Float)field.get(this));
				} else if (double.class.isAssignableFrom(type)) {
					values.put(column.value(), Double.valueOf(field.getDouble(this)));
				} else if (Double.class.isAssignableFrom(type)) {
					values.put(column.value(), (Double)field.get(this));
				} else if (boolean.class.isAssignableFrom(type)) {
					values.put(column.value(), Boolean.valueOf(field.getBoolean(this)));
				} else if (Boolean.class.isAssignableFrom(type)) {
					values.put(column.value(), (Boolean)field.get(this));
				} else if (String.class.isAssignableFrom(type)) {
					values.put(column.value(), (String)field.get(this));
				} else if (type.isEnum()) {
					final Enum<?> eum = (Enum<?>)field.get(this);
					final String s = eum == null ? null : eum.name();
					values.put(column.value(), s);
				} else if (Date.class.isAssignableFrom(type)) {
					final Date date = (Date)field.get(this);
					// Stored as milliseconds, so new Date(1500) is stored as 1500L.
					values.put(column.value(), date == null ? null : Long.valueOf(date.getTime()));
				} else if (BigDecimal.class.isAssignableFrom(type)) {
					final BigDecimal dec = (BigDecimal)field.get(this);
					// toPlainString avoids exponent form, so new BigDecimal("1E+3") is stored as
					// "1000".
					values.put(column.value(), dec == null ? null : dec.toPlainString());
				} else {
					// Any other field type, int[] included, fails the whole conversion instead of
					// being skipped.
					throw new RuntimeException("Unsupported entity field class: " + type);
				}
			}
		} catch (final IllegalAccessException iae) {
			throw new RuntimeException(iae);
		}

		return values;
	}

}
