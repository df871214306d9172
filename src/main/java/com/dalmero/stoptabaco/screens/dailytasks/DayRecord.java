package com.dalmero.stoptabaco.screens.dailytasks;

import com.dalmero.stoptabaco.PrefsStore;
import com.dalmero.stoptabaco.ProgramHelper;

/**
 * Holds one day's consumption with the goal and threshold passed in by the caller.
 */
public class DayRecord {
	int consumed;
	int goal;
	int threshold;

	public DayRecord(int index, int cigs, int g0, int g1) {
		consumed = cigs;
		goal = g0;
		threshold = g1;
		PrefsStore.getInstance().getNdayD();
		int currentDay = ProgramHelper.currentDay;
	}
}
