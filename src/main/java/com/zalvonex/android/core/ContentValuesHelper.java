/*
 * Writes optional values into a ContentValues map, where a null value removes the key instead of
 * storing a null, and every call requires a non-null map and a non-empty key.
 */
package com.zalvonex.android.core;

import android.content.ContentValues;

public final class ContentValuesHelper {
	private ContentValuesHelper() {}
	
	public static void put(ContentValues cv, String key, String value) {
		Check.notNull(cv);
		Check.notEmpty(key);
		
		if (value == null) {
			cv.remove(key);
		} else {
			cv.put(key, value);
		}
	}
	
	public static void put(ContentValues cv, String key, Integer value) {
		Check.notNull(cv);
		Check.notEmpty(key);
		
		if (value == null) {
			cv.remove(key);
		} else {
			cv.put(key, value);
		}
	}
	
	public static void put(ContentValues cv, String key, Long value) {
		Check.notNull(cv);
		Check.notEmpty(key);
		
		if (value == null) {
			cv.remove(key);
		} else {
			cv.put(key, value);
		}
	}

	public static void put(ContentValues cv, String key, Boolean value) {
		Check.notNull(cv);
		Check.notEmpty(key);
		
		if(value == null) {
			cv.remove(key);
		} else {
			cv.put(key, value);
		}
	}
	
	/**
	 * Unlike the other overloads, null never removes the key: it stores defaultValue, so the key
	 * is always present afterwards.
	 */
	public static void put(ContentValues cv, String key, Boolean value, boolean defaultValue) {
		Check.notNull(cv);
		Check.notEmpty(key);
		
		if(value == null) {
			cv.put(key, defaultValue);
		} else {
			cv.put(key, value);
		}
	}
	
    public static void put(ContentValues cv, String key, int[] value) {
        Check.notNull(cv);
        Check.notEmpty(key);

        if(value == null) {
            cv.remove(key);
        } else {
            // The array is stored as one comma-joined string, e.g. {3, 1, 4} becomes "3,1,4" and
            // an empty array an empty string. Reading it back with Arrays.toIntArray needs the ","
            // separator, since its one-argument form splits on ";".
            cv.put(key, join(value));
        }
    }


    private static String join(int[] value) {

        if(value == null) {
            return null;
        }

        if(value.length == 0) {
            return "";
        }

        if(value.length == 1) {
            return String.valueOf(value[0]);
        }

        // The first value goes in without a separator, so none appears before it or after the
        // last.
        StringBuilder sb = new StringBuilder();
        sb.append(value[0]);

        for(int i = 1; i < value.length; i ++) {
            sb.append(SEPARATOR);
            sb.append(value[i]);
        }

        return sb.toString();
    }
	
	private static final char SEPARATOR = ',';
}
