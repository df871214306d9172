/*
 * Stores one day's consumed count, goal and threshold from the constructor; the index argument is
 * not kept.
 */
package com.dalmero.stoptabaco.screens.dailytasks;

import com.dalmero.stoptabaco.PrefsStore;

public class DayRecord {
	int consumed;
	int goal;
	int threshold;

	public DayRecord(int index, int cigs, int goal, int threshold) {
		consumed = cigs;
		this.goal = goal;
		this.threshold = threshold;
		PrefsStore.getInstance().getNdayD();
	}
}
