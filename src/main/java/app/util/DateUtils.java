/*
 * Calendar helpers for Gregorian month lengths and leap years.
 */
package app.util;

public class DateUtils {
	private static final int[] daysPerMonth = new int[] {
		31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
	};

	/**
	 * month is 1-based, from 1 to 12; February has 29 days only in leap years, e.g. 2000 but not
	 * 1900.
	 */
	public static int getDaysInMonth(int month, int year) {
		if (month == 2)
			return isLeapYear(year) ? 29 : 28;
		return daysPerMonth[month - 1];
	}

	public static boolean isLeapYear(int year) {
		return (year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0));
	}
}
