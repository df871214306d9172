/*
 * Parses one comma-separated ranking line into date, alias, days and country, in that field order,
 * with the date written as dd-MM-yyyy.
 */
package com.dalmero.stoptabaco.screens.ranking;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RankingEntry {
	public Date date;
	public String alias;
	public int days;
	public String country;

	public RankingEntry(String line) {
		String[] tokens = line.split(",");

		String dateText = tokens[0];
		SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy");
		try {
			// If parsing fails, the stack trace is printed and date stays null, while the
			// remaining fields are still read.
			date = fmt.parse(dateText);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		alias = tokens[1];
		// The third field must be an integer, or Integer.valueOf throws.
		days = Integer.valueOf(tokens[2]);
		country = tokens[3];
	}
}
