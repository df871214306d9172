/*
 * Robolectric tests that drive reminder scheduling through MainActivity, a boot broadcast and the
 * static Notifications methods. Each test compares the shadow AlarmManager's scheduled alarms with
 * the "ALARMS" SharedPreferences record, which holds ALARM_COUNT and one "ALARM_n" entry per
 * reminder. The first test moves the default time zone, so restoreZone puts it back after every
 * test.
 */
package com.dalmero.stoptabaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.dalmero.stoptabaco.ui.MessageDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class RemindersTest extends AppTestBase {
    /**
     * The default zone is captured when the test instance is built, so that restoreZone can undo
     * the fixed "eve" zone and it does not leak into later tests in the same JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    // Program start sets 4 daily alarms, the eve (visited at 01:30, before the program's day turns at 3 AM)
    // adds day D at 09:00; boot restores them, a one-shot already past not, a repeating one at its next time; an alarm posts; after the program "no" cancels all
    @Test
    public void remindersAreSetRestoredPostedAndCancelled() throws Exception {
        // These three lines build a fixed-offset zone whose local clock reads 01:30 right now. For
        // example, at 10:00 UTC utcMinutes is 600 and floorMod(90 - 600, 1440) is 930. That is
        // over 720, so it folds to -510 minutes (UTC-8:30), and the local time becomes 01:30.
        long utcMinutes = System.currentTimeMillis() / 60000 % (24 * 60);
        long offset = Math.floorMod(90 - utcMinutes, 24 * 60);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 720 ? offset - 24 * 60 : offset) * 60000, "eve"));
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        SharedPreferences stored = app.getSharedPreferences("ALARMS", Context.MODE_PRIVATE);
        prefs().setUsername("Ana");
        prefs().setTerapeuta(1);
        prefs().setFullVersion(true);
        prefs().setNdayD(1);
        // With the full version, a name, a therapist and day D set to 1, finishing step 1 and
        // resuming schedules the four daily reminders plus the day-D one-shot, five in all.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ProgramHelper.finishStep(1);
        DayChangeTest.resume(main);
        List<ScheduledAlarm> set = shadowOf(alarms).getScheduledAlarms();
        assertEquals(5, set.size());
        assertEquals(5, stored.getInt("ALARM_COUNT", 0));

        long now = System.currentTimeMillis(), day = AlarmManager.INTERVAL_DAY;
        // Two extra entries go into the record: a one-shot a minute in the past and a daily alarm
        // first due three days and a minute ago. This takes ALARM_COUNT from 5 to 7.
        Notifications.scheduleNotification(app, new Date(now - 60000), 0, "Ayer", "Aviso");
        Notifications.scheduleNotification(app, new Date(now - 3 * day - 60000), day, "Cada día", "Aviso");
        // Every alarm is cancelled straight in AlarmManager and alarmEntries is cleared. After
        // that, only the stored preferences remain for the boot broadcast to rebuild from.
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
            alarms.cancel(alarm.operation);
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        clear(Notifications.class, "alarmEntries");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(1);
        set = shadowOf(alarms).getScheduledAlarms();
        // Six come back: the five from the program start plus the repeating past one. The past
        // one-shot is dropped, yet the stored count stays at 7.
        assertEquals(6, set.size());
        assertEquals(7, stored.getInt("ALARM_COUNT", 0));
        // Every restored alarm must fall within the next day, so the old daily alarm has been
        // moved forward to its next occurrence.
        for (ScheduledAlarm alarm : set)
            assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + day);

        // Only the day-D reminder is a one-shot; the daily reminders all carry a repeat interval.
        ScheduledAlarm dayD = null;
        for (ScheduledAlarm alarm : set)
            if (alarm.interval == 0) dayD = alarm;
        Calendar at = Calendar.getInstance(), expected = ProgramHelper.getToday();
        at.setTimeInMillis(dayD.triggerAtTime);
        // At 01:30 the program's today is taken from ProgramHelper.getToday(), and day D must land
        // one day after it, at 09:00.
        expected.add(Calendar.DATE, 1);
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        // Sending the PendingIntent by hand stands in for the alarm firing, and the receiver posts
        // the named day-D notification.
        dayD.operation.send();
        idle(1);
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("El día D", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ana, hoy es tu día D.", posted.get(0).extras.getString(Notification.EXTRA_TEXT));

        // One program day passes and the therapist is closed. The MessageDialog that follows is
        // then answered with its negative button, which is what ends all reminders.
        DayChangeTest.stamp(1, 0, 0);
        DayChangeTest.daysPass(1);
        DayChangeTest.resume(main);
        DayChangeTest.closeTherapist(main.get());
        AlertDialog keep = (AlertDialog) dialog(main.get(), MessageDialog.TAG).getDialog();
        keep.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1);
        assertEquals(0, prefs().getSwRfmsg());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        // The count key is removed outright, not left at zero.
        assertFalse(stored.contains("ALARM_COUNT"));
    }

    // stored alarms: reminders of tasks done today go to tomorrow, daily repeat; ids keep rising past cancelAll and a restart
    @Test
    public void storedAlarmsMoveDoneTasksAndKeepIdsRising() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences stored = app.getSharedPreferences("ALARMS", Context.MODE_PRIVATE);
        DayChangeTest.stamp(0, 0, 2);
        // Starting from cancelAll empties both the alarms and the record, so the four entries that
        // follow are the only ones present.
        Notifications.cancelAll(app);
        Notifications.scheduleAllDailyReminders(app, false);
        assertEquals(4, stored.getInt("ALARM_COUNT", 0));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        for (int i = 0; i < 2; i++) {
            // A stored entry splits on "|": field 1 is the trigger time in milliseconds and field
            // 2 is the repeat interval.
            String[] fields = stored.getString("ALARM_" + i, null).split("\\|");
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(Long.parseLong(fields[1]));
            assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
            // The first two reminders belong to tasks already done today. They fall tomorrow at
            // 09:00 and 12:00, with an interval of 86400000 ms, one day.
            assertEquals(9 + 3 * i, at.get(Calendar.HOUR_OF_DAY));
            assertEquals("86400000", fields[2]);
        }
        Notifications.cancelAll(app);
        assertEquals(0, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        clear(Notifications.class, "alarmEntries");
        // Setting nextAlarmId back to 0 by reflection mimics a restart that loses the in-memory
        // counter.
        Field next = Notifications.class.getDeclaredField("nextAlarmId");
        next.setAccessible(true);
        next.setInt(null, 0);
        Notifications.scheduleDayDReminder(app);
        // The slot numbering starts again at ALARM_0 after cancelAll, but the entry's id field is
        // 5, not 0, so ids are not reused.
        assertEquals(1, stored.getInt("ALARM_COUNT", 0));
        assertTrue(stored.getString("ALARM_0", null).startsWith("5|"));
    }
}
