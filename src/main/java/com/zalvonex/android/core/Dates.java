/*
 * Calendar-based helpers that truncate a date to midnight, build midnight from year, month and
 * day, step forward one day, and compare dates null-safely. Each uses a Calendar for the given
 * locale in the default time zone.
 */
package com.zalvonex.android.core;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class Dates {
	private Dates() {}

	/**
	 * cm follows Calendar's zero-based months, so 0 is January, which is why it may be zero while
	 * year and day must be positive; the lenient default calendar rolls overflow forward, e.g. day
	 * 32 of month 0 becomes February 1.
	 */
	public static Date getStartOfDay(int cy, int cm, int cd, Locale locale) {
		Check.positive(cy);
		Check.notNegative(cm);
		Check.positive(cd);
		Check.notNull(locale);
		
		Calendar calendar = Calendar.getInstance(locale);
		
		calendar.set(Calendar.YEAR, cy);
		calendar.set(Calendar.MONTH, cm);
		calendar.set(Calendar.DAY_OF_MONTH, cd);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		Date date = calendar.getTime();
		
		return date;
	}
	
	public static Date getStartOfDay(Date date, Locale locale) {
		Check.notNull(date);
		Check.notNull(locale);
		
		Calendar calendar = Calendar.getInstance(locale);
		calendar.setTime(date);
		
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		date = calendar.getTime();
		
		return date;
	}
	
	public static Date getNextDay(Date date, Locale locale) {
		Check.notNull(date);
		Check.notNull(locale);
		
		Calendar calendar = Calendar.getInstance(locale);
		calendar.setTime(date);
		// Adds one calendar day while keeping the time of day, so across a daylight-saving change
		// the gap can differ from 24 hours.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		
		date = calendar.getTime();
		
		return date;
	}
	
	public static boolean same(Date a, Date b) {
		boolean aNull	= a == null;
		boolean bNull	= b == null;
		
		if(aNull && bNull) {
			return true;
		}
		
		if(aNull || bNull) {
			return false;
		}
		
		// Compares only the millisecond instants, so two Date objects for the same moment are the
		// same.
		long aTime	= a.getTime();
		long bTime	= b.getTime();
		
		return aTime == bTime;
	}
}
