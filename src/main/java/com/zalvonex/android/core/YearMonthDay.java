/*
 * Holds a fixed calendar date as a year, a zero-based Calendar month and a day of month. It is
 * built from explicit values, from a Calendar, or from the current date of a locale's Calendar,
 * and getNextDay steps forward through Dates and Calendar.
 */
package com.zalvonex.android.core;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class YearMonthDay {

	private final int year;
	private final int month;
	private final int dayOfMonth;

	public YearMonthDay(int year, int month, int dayOfMonth) {
		Check.positive(year);
		// The month is only checked for being non-negative, because it follows Calendar's
		// zero-based months, where January is 0.
		Check.notNegative(month);
		Check.positive(dayOfMonth);

		this.year = year;
		this.month = month;
		this.dayOfMonth = dayOfMonth;
	}

	public YearMonthDay(Calendar calendar) {
		Check.notNull(calendar);

		this.year = calendar.get(Calendar.YEAR);
		this.month = calendar.get(Calendar.MONTH);
		this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
	}

	public YearMonthDay(Locale locale) {
		Check.notNull(locale);

		Calendar calendar = Calendar.getInstance(locale);
		this.year = calendar.get(Calendar.YEAR);
		this.month = calendar.get(Calendar.MONTH);
		this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	public Date getStartOfDay(Locale locale) {
		Check.notNull(locale);

		return Dates.getStartOfDay(year, month, dayOfMonth, locale);
	}

	public YearMonthDay getNextDay(Locale locale) {
		Check.notNull(locale);

		Calendar calendar = Calendar.getInstance(locale);
		calendar.setTime(getStartOfDay(locale));
		// The Calendar handles the rollover here; for example, day 31 of month 0 becomes day 1 of
		// month 1.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return new YearMonthDay(calendar);
	}
}
