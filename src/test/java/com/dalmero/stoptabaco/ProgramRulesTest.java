/*
 * Pins ProgramHelper's rules without the UI where possible. Dates are passed as day, zero-based
 * month and year, and daysUntilDate counts from the first date to the second. computeDayIndex
 * reads the last stored record to set the current day and stage. checkDayStart picks a greeting,
 * or a date-error dialog, before running its callback. getDailyObjective is checked at the edges
 * of every profile and plus-day schedule.
 */
package com.dalmero.stoptabaco;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dalmero.stoptabaco.ui.MessageDialog;

import org.junit.Test;

public class ProgramRulesTest extends AppTestBase {

    // date walk: month and year ends, leap years, both directions
    @Test
    public void dateWalkCountsCalendarDays() {
        // 30 Jan to 2 Feb 2024 is 3 days forward, and the reverse gives -3.
        assertEquals(3, ProgramHelper.daysUntilDate(30, 0, 2024, 2, 1, 2024));
        assertEquals(-3, ProgramHelper.daysUntilDate(2, 1, 2024, 30, 0, 2024));
        assertEquals(0, ProgramHelper.daysUntilDate(5, 4, 2024, 5, 4, 2024));
        // 28 Feb to 1 Mar takes 2 days in the leap years 2024 and 2000 and 1 day in 1900, which is
        // not a leap year under the Gregorian century rule.
        assertEquals(2, ProgramHelper.daysUntilDate(28, 1, 2024, 1, 2, 2024));
        assertEquals(1, ProgramHelper.daysUntilDate(28, 1, 1900, 1, 2, 1900));
        assertEquals(2, ProgramHelper.daysUntilDate(28, 1, 2000, 1, 2, 2000));
        assertEquals(366, ProgramHelper.daysUntilDate(1, 0, 2024, 1, 0, 2025));
        int[] date = { 31, 11, 2023, 0, 0, 0 };
        // nextDate reads slots 0 to 2 and writes the following day into slots 3 to 5: 31 Dec 2023
        // gives 1 Jan 2024.
        ProgramHelper.nextDate(date);
        assertArrayEquals(new int[] { 31, 11, 2023, 1, 0, 2024 }, date);
        // 60 days from 31 Dec 2023 are 31 in January plus 29 in February, so the result is 29 Feb
        // 2024.
        ProgramHelper.advanceDates(date, 60);
        assertArrayEquals(new int[] { 29, 1, 2024 }, new int[] { date[0], date[1], date[2] });
    }

    // day index: no record, same date keeps the stage, a gap opens only the next day, a later record is an error
    @Test
    public void dayIndexFollowsLastRecord() {
        // With no records the index is 0 and a stale current day is reset to 0.
        ProgramHelper.currentDay = 9;
        assertEquals(0, ProgramHelper.computeDayIndex());
        assertEquals(0, ProgramHelper.currentDay);
        // The last record, day 1, is dated today, so the current day stays 1 with its stage 3 and
        // the gap returned is 0.
        DayChangeTest.stamp(0, 5, 1);
        DayChangeTest.stamp(1, 0, 3);
        assertEquals(0, ProgramHelper.computeDayIndex());
        assertEquals(1, ProgramHelper.currentDay);
        assertEquals(3, ProgramHelper.dayStage);
        // Redating day 1 five days back returns 5 and opens only day 2, at stage 0.
        DayChangeTest.stamp(1, 5, 3);
        assertEquals(5, ProgramHelper.computeDayIndex());
        assertEquals(2, ProgramHelper.currentDay);
        assertEquals(0, ProgramHelper.dayStage);
        // A record dated tomorrow returns -1 and leaves the current day as it was.
        DayChangeTest.stamp(1, -1, 3);
        assertEquals(-1, ProgramHelper.computeDayIndex());
        assertEquals(2, ProgramHelper.currentDay);
    }

    // greeting: name after 1 day, 10+ days, day 7 before the gap, none on day D or twice a date, date error waits for OK
    @Test
    public void greetingFollowsGapAndDay() {
        prefs().setUsername("Ana");
        prefs().setTerapeuta(1);
        prefs().setNdayD(21);
        MainActivity main = start(MainActivity.class);
        assertEquals("Hola, Ana.", greet(main, 0, 1));
        assertEquals("Hace mucho que no entras. ¡Sigue con el programa!", greet(main, 0, 12));
        // Records 0 to 6 make today day 7, the first day with an objective, so the
        // start-of-control message shows.
        assertEquals("Hoy empiezas a controlar tu consumo.", greet(main, 6, 15));
        // Records up to day 20 make today day 21, which is day D, so no greeting shows.
        assertNull(greet(main, 20, 1));
        // lastDay -1 keeps the greeting flag from the previous call, so the same date gets no
        // second greeting.
        assertNull(greet(main, -1, 0));
        int[] ran = { 0 };
        DayChangeTest.stamp(20, -1, 0);
        prefs().removeKey("m_bShowSaludo");
        // A record dated tomorrow returns -1 and holds the callback until OK is pressed on the
        // "Fecha incorrecta" dialog.
        assertEquals(-1, ProgramHelper.checkDayStart(0, () -> ran[0]++));
        idle(1);
        DialogFragment error = dialog(main, MessageDialog.TAG);
        assertEquals("Fecha incorrecta", error.getArguments().getString("ARG_TITLE"));
        assertEquals(0, ran[0]);
        ((AlertDialog) error.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertEquals(1, ran[0]);
    }

    /**
     * The callback running without any dialog means no greeting and gives null. Otherwise the
     * greeting is closed, and the callback must then have run exactly once.
     */
    private static String greet(MainActivity main, int lastDay, int daysAgo) {
        if (lastDay >= 0) prefs().removeKey("m_bShowSaludo");
        for (int day = 0; day <= lastDay; day++)
            DayChangeTest.stamp(day, daysAgo, 0);
        int[] ran = { 0 };
        ProgramHelper.checkDayStart(0, () -> ran[0]++);
        idle(1);
        if (ran[0] == 1) return null;
        String text = DayChangeTest.closeTherapist(main);
        assertEquals(1, ran[0]);
        return text;
    }

    // schedule: each profile and plus-day row runs from no objective to 1 on the eve, 0 on day D and after
    @Test
    public void scheduleOffsetsEndOnDayD() {
        // For profiles 0 to 4 and plus-days 0 to 2, day D is the profile's stage length plus 2 per
        // plus-day. Day 6 has no objective (-1), day 7 takes the first interval, the eve asks for
        // 1, and day D and later ask for 0.
        for (int profile = 0; profile < 5; profile++)
            for (int plus = 0; plus < 3; plus++) {
                int dayD = ProgramHelper.stageLengths[profile] + 2 * plus;
                prefs().setSmokerProfile(profile);
                prefs().setSmokerPlusDay(plus);
                prefs().setNdayD(dayD);
                assertEquals(-1, ProgramHelper.getDailyObjective(6));
                assertEquals(ProgramHelper.stageIntervals[profile][0], ProgramHelper.getDailyObjective(7));
                assertEquals(1, ProgramHelper.getDailyObjective(dayD - 1));
                assertEquals(0, ProgramHelper.getDailyObjective(dayD));
                assertEquals(0, ProgramHelper.getDailyObjective(dayD + 1));
            }
    }
}
