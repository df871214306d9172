/*
 * Tests LogWidgetProvider through Robolectric's app widget shadow. Each test binds widget id ID to
 * the provider. send broadcasts an action carrying that id, idles, and returns the views the
 * widget manager now holds for it. programDay sets the app state and program preferences and
 * writes daily counts up to a given day. The widget reads these to choose between its no-log and
 * log views and to fill its count and objective. Clicking the log button, or sending LOG directly,
 * adds one to the current day, subject to the rules that widgetLogRules checks.
 */
package com.dalmero.stoptabaco.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalmero.stoptabaco.AppTestBase;
import com.dalmero.stoptabaco.PrefsStore;
import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco_free.R;

import org.junit.Test;

import java.util.Calendar;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class HomeWidgetTest extends AppTestBase {
    private static final int ID = 7;
    private static final String LOG = "com.dalmero.stoptabaco_free.ACTION_LOGWIDGET_LOG";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * getViewFor on this shadow returns the views most recently applied to an id, so every check
     * reads the widget as last updated.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    private View send(String action) {
        // Every action, update or not, carries EXTRA_APPWIDGET_IDS with ID.
        app.sendBroadcast(new Intent(action).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{ID}));
        idle(1);
        return widgets.getViewFor(ID);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    // program days 0..day stamped today, the last with a logged count
    private static void programDay(int day, int count) {
        prefs().setAppState(1);
        prefs().setNdayD(21);
        ProgramHelper.updateTodayDate();
        // ProgramHelper.currentDay itself serves as the loop counter, so setDailyCount writes days
        // 0 through day, and currentDay is left at day + 1.
        for (ProgramHelper.currentDay = 0; ProgramHelper.currentDay <= day; ProgramHelper.currentDay++)
            ProgramHelper.setDailyCount(ProgramHelper.currentDay == day ? count : 0);
    }

    // No-log view before the program; in state 1 count and objective, the log button counts
    @Test
    public void widgetShowsCountAndLogs() {
        widgets.bindAppWidgetId(ID, new ComponentName(app, LogWidgetProvider.class));
        // Nothing is set up yet, so the first update shows only the no-log view.
        View widget = send(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.noLogView).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.logView).getVisibility());

        programDay(2, 2);
        // After programDay(2, 2), the date-change broadcast shows day 2's count of 2 and, in the
        // free version, no objective.
        widget = send(Intent.ACTION_DATE_CHANGED);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.logView).getVisibility());
        assertEquals("2", text(widget, R.id.smokedCountLabel));
        assertEquals(app.getString(R.string.TXT_NO_OBJECTIVE), text(widget, R.id.objectiveLabel));

        // The click raises day 2 from 2 to 3; the label is read from the views the manager now
        // holds.
        widget.findViewById(R.id.logButton).performClick();
        idle(1);
        assertEquals("3", text(widgets.getViewFor(ID), R.id.smokedCountLabel));
        assertEquals(3, ProgramHelper.getCigarettesSmoked(2));
    }

    // widget view branches: hidden past the free days, objective in the full version, date error
    @Test
    public void widgetViewFollowsDayAndVersion() {
        widgets.bindAppWidgetId(ID, new ComponentName(app, LogWidgetProvider.class));
        programDay(7, 1);
        // With day 7 in the free version the log view is hidden. Once setFullVersion(true) is set,
        // it is shown with the objective formatted from 5.
        assertEquals(View.GONE, send(Intent.ACTION_TIME_CHANGED).findViewById(R.id.logView).getVisibility());

        prefs().setFullVersion(true);
        View widget = send(Intent.ACTION_TIME_CHANGED);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.logView).getVisibility());
        assertEquals(app.getString(R.string.TXT_REDUCE_HASTA_FMT, 5), text(widget, R.id.objectiveLabel));

        PrefsStore.DataProgram record = prefs().getDataProgram(7);
        // Shifting day 7's stored yearOffset by one makes its date differ from today, and the log
        // view is hidden again.
        record.yearOffset++;
        prefs().setDataProgram(7, record);
        assertEquals(View.GONE, send(Intent.ACTION_DATE_CHANGED).findViewById(R.id.logView).getVisibility());
    }

    // widget log rules: none outside state 1, stops at 99, on a new date it counts on the next day
    @Test
    public void widgetLogRules() {
        widgets.bindAppWidgetId(ID, new ComponentName(app, LogWidgetProvider.class));
        programDay(1, 98);
        // In state 0 the LOG action changes nothing: day 1 stays at 98.
        prefs().setAppState(0);
        send(LOG);
        assertEquals(98, ProgramHelper.getCigarettesSmoked(1));
        prefs().setAppState(1);
        View widget = send(Intent.ACTION_DATE_CHANGED);
        // Two clicks from 98 give 99, not 100, because the count stops at 99.
        widget.findViewById(R.id.logButton).performClick();
        widget.findViewById(R.id.logButton).performClick();
        idle(1);
        assertEquals(99, ProgramHelper.getCigarettesSmoked(1));

        Calendar yesterday = ProgramHelper.getToday();
        yesterday.add(Calendar.DATE, -1);
        PrefsStore.DataProgram record = prefs().getDataProgram(1);
        // Dating day 1 back to yesterday makes the next log go to day 2. Day 1 keeps 99, and day 2
        // goes from 0 to 1, which the label shows.
        setDate(record, yesterday);
        prefs().setDataProgram(1, record);
        widget.findViewById(R.id.logButton).performClick();
        idle(1);
        assertEquals("1", text(widgets.getViewFor(ID), R.id.smokedCountLabel));
        assertEquals(99, ProgramHelper.getCigarettesSmoked(1));
        assertEquals(1, ProgramHelper.getCigarettesSmoked(2));
    }
}
