/*
 * Schedules text notifications through AlarmManager and keeps a record of each one, so they can be
 * cancelled or set again after a reboot. Each alarm is encoded as a string and stored in the
 * "ALARMS" preferences under ALARM_0, ALARM_1 and so on, with ALARM_COUNT telling how many are
 * valid. The same strings are cached in the static alarmEntries list, which is loaded once per
 * process. Ids come from a persisted counter and serve as the PendingIntent request code, which
 * ties scheduling and cancelling together. On boot completion the receiver replays the stored
 * alarms.
 */
package com.dalmero.stoptabaco;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalmero.stoptabaco_free.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Notifications extends BroadcastReceiver
{
	/**
	 * Next id to hand out; 0 means it has not yet been read from preferences.
	 */
	private static int nextAlarmId = 0;
	/**
	 * Null until loadAlarms first runs; after that it mirrors the persisted ALARM_i entries in
	 * order.
	 */
	private static ArrayList<String> alarmEntries = null;

	/**
	 * Pipe-separated, for example "3|1700000000000|86400000|text|title". The title must not
	 * contain '|'; restoreAlarm takes the text as everything up to the last one.
	 */
	private static String encodeAlarm(int id, long timeMs, long intervalMs, String text, String title) {
		return id + "|" + timeMs + "|" + intervalMs + "|" + text + "|" + title;
	}

	private static String alarmKey(int index) {
		return "ALARM_" + index;
	}

	private static void cancelAlarm(Context context, int id) {
		Intent intent = new Intent("com.dalmero.stoptabaco_free.ACTION_DISPLAY_NOTIFICATION");
		intent.setClass(context, AlarmReceiver.class);

        // The request code, action and component match those built in scheduleAlarm, and extras
        // are ignored when PendingIntents are compared, so cancel removes that pending broadcast.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, 0);

        AlarmManager alarmManager = getAlarmManager(context);
		alarmManager.cancel(pendingIntent);
	}

	private static void migrateLegacyAlarms(Context context) {
		SharedPreferences prefs = getPrefs(context);
		// One-time step: the flag stops later calls from cancelling again.
		if (prefs.getBoolean("ALARMS_FIXED", false))
			return;

		int count = prefs.getInt(
				"NEXT_ALARM_ID",
				0);
		if (count != 0) {
			// Cancels request codes 1 to count-1 from the old counter, then drops the counter; for
			// a count of 4 that is ids 1, 2 and 3.
			for (int i = 1; i < count; i++)
				cancelAlarm(context, i);
		}
		prefs.edit()
            .remove("NEXT_ALARM_ID")
		    .putBoolean("ALARMS_FIXED", true)
            .apply();
	}

	private static void loadAlarms(Context context) {
		if (alarmEntries == null) {
			alarmEntries = new ArrayList<String>();
			SharedPreferences prefs = getPrefs(context);
			nextAlarmId = prefs.getInt("NEXT_ALARM_ID", nextAlarmId);
			int count = prefs.getInt("ALARM_COUNT", 0);
			for (int i = 0; i < count; i++)
				alarmEntries.add(prefs.getString(alarmKey(i), null));
		}
	}

	public static void cancelAll(Context context) {
		migrateLegacyAlarms(context);
		loadAlarms(context);

		for (String entry : alarmEntries) {
			String[] fields = entry.split("\\|");
	        cancelAlarm(context, Integer.parseInt(fields[0]));
		}
		// The ALARM_i strings stay in preferences, but once ALARM_COUNT is removed loadAlarms
		// reads a count of 0 and ignores them.
		alarmEntries.clear();

		SharedPreferences prefs = getPrefs(context);
		nextAlarmId = prefs.getInt("NEXT_ALARM_ID", 0);

		SharedPreferences.Editor editor = prefs.edit().remove("ALARM_COUNT");
		// The id counter is written back rather than cleared, so ids handed out before are not
		// reused.
		if (nextAlarmId != 0)
            editor.putInt("NEXT_ALARM_ID", nextAlarmId);

		editor.apply();
	}

	private static void scheduleAlarm(Context context, int alarmId, Date date, long intervalMs, String text, String title, boolean addToList) {
		loadAlarms(context);

	    Intent intent = new Intent("com.dalmero.stoptabaco_free.ACTION_DISPLAY_NOTIFICATION");
	    intent.setClass(context, AlarmReceiver.class);

	    intent.putExtra("com.dalmero.stoptabaco_free.NOTIFICATION_TEXT", text);
	    intent.putExtra("com.dalmero.stoptabaco_free.NOTIFICATION_ACTION", title);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, intent, 0);

		AlarmManager alarmManager = getAlarmManager(context);
		// A non-zero interval gives a repeating alarm whose firing times the system may shift to
		// batch wake-ups; zero gives a single alarm.
		if (intervalMs != 0)
			alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, date.getTime(), intervalMs, pendingIntent);
		else
			alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);

		if (addToList) {
			String entry = encodeAlarm(alarmId, date.getTime(), intervalMs, text, title);
			// The entry is written at index size and the count raised to size+1 before it is
			// appended in memory, so the stored list and the cache stay the same length.
			getPrefs(context).edit()
                .putInt("ALARM_COUNT", alarmEntries.size() + 1)
				.putString(alarmKey(alarmEntries.size()), entry)
                .apply();
			alarmEntries.add(entry);
		}
	}

	private static void restoreAlarm(Context context, String entry, boolean addToList) {
		String[] fields = entry.split("\\|", 4);
		int id = Integer.parseInt(fields[0]);
		Date date = new Date(Long.parseLong(fields[1]));
		long intervalMs = Long.parseLong(fields[2]);
		int textEnd = fields[3].lastIndexOf('|');
		String text = fields[3].substring(0, textEnd);
		String title = fields[3].substring(textEnd + 1);
		// A one-shot whose time has passed already fired before the reboot; a repeating one moves
		// on to its next time, so it does not fire at once.
		long now = System.currentTimeMillis();
		if (date.getTime() < now) {
			if (intervalMs == 0)
				return;
			// Example: time 1000, interval 100 and now 1250 give (250/100 + 1) * 100 = 300, so the
			// alarm moves to 1300, the first slot after now on the original grid.
			date = new Date(date.getTime() + ((now - date.getTime()) / intervalMs + 1) * intervalMs);
		}
		// The boot handler passes false here, so a replayed entry is not stored a second time.
		scheduleAlarm(context, id, date, intervalMs, text, title, addToList);
	}

	public static void scheduleNotification(Context context, Date date, long intervalMs, String text, String title) {
        int alarmId = allocateAlarmId(context);
		scheduleAlarm(context, alarmId, date, intervalMs, text, title, true);
	}

	private static AlarmManager getAlarmManager(Context context) {
		return (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	}

	private static int allocateAlarmId(Context context) {
		// On first use the counter is read from preferences and starts at 1 when none is stored; a
		// stored 0 is also raised to 1, so ids start at 1.
		if (nextAlarmId == 0) {
	        nextAlarmId = getPrefs(context).getInt("NEXT_ALARM_ID", 1);
	        if (nextAlarmId == 0)
	        	nextAlarmId = 1;
		}

        // The incremented value is saved at once, so the counter survives a restart; handing out
        // ids 1, 2 and 3 leaves 4 stored.
        int id = nextAlarmId++;
        getPrefs(context).edit()
            .putInt("NEXT_ALARM_ID", nextAlarmId)
            .apply();

        return id;
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("ALARMS", Context.MODE_PRIVATE);
	}

	private static Date tomorrowAt(int hour, int minute, int second) {
        Calendar calendar = ProgramHelper.getToday();
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        return calendar.getTime();
	}

	private static void scheduleDailyReminder(Context context, int index, boolean rebootMode)
	{
		// The four arrays are indexed by reminder slot 0 to 3. alarmsTime holds hour and minute
		// pairs, so slot 3 reads entries 6 and 7, giving 21:30.
		int[] nativeMensajes = new int[] {
			R.string.notify_reto,
			R.string.notify_rym,
			R.string.notify_acierta,
			R.string.notify_repaso
		};
		int[] nativeDailyActions = new int[] {
			R.string.m_StrDailyAct_0,
			R.string.m_StrDailyAct_1,
			R.string.m_StrDailyAct_2,
			R.string.m_StrDailyAct_3
		};
        int[] alarmsTime = new int[] {
            9, 0, 
            12, 0,
            17, 0,
            21, 30
        };

		Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();

        setTimeOfDay(calendar, alarmsTime[index * 2], alarmsTime[index * 2 + 1], 0);
        // In reboot mode a reminder is set once, for today only, and is skipped rather than pushed
        // to tomorrow; otherwise it repeats daily.
        long interval = rebootMode? 0 : AlarmManager.INTERVAL_DAY;

        // Indices below today's stage are moved to tomorrow.
        if (index < PrefsStore.getInstance()
                .getDataProgram(ProgramHelper.currentDay).stage) {
            if (rebootMode)
                return;
            calendar.add(Calendar.DATE, 1); // notification appears next day; not today
        }

        // If the stage check has already moved the time to tomorrow, this test no longer holds, so
        // a reminder gains at most one day.
        if (calendar.getTimeInMillis() < now) {
            if (rebootMode)
                return;
            calendar.add(Calendar.DATE, 1); // notification already expired; set to next day
        }

        String username = PrefsStore.getInstance().getUsername();
        // The username fills the message's format argument, and the slot's action string becomes
        // the notification title.
        String text = context.getString(nativeMensajes[index], username);
        String action = context.getString(nativeDailyActions[index]);
        scheduleNotification(context, calendar.getTime(), interval, text, action);
	}

	public static void scheduleDayDReminder(Context ctx) {
        String username = PrefsStore.getInstance().getUsername();
        String text = ctx.getString(R.string.notify_day_D, username);
        scheduleNotification(ctx, tomorrowAt(9, 0, 0), 0,
                text, ctx.getString(R.string.TXT_THE_DAYD));
	}

    public static void scheduleAllDailyReminders(Context context, boolean rebootMode) {
        scheduleDailyReminder(context, 0, rebootMode);
        scheduleDailyReminder(context, 1, rebootMode);
        scheduleDailyReminder(context, 2, rebootMode);
        scheduleDailyReminder(context, 3, rebootMode);
    }
	
	private static void setTimeOfDay(Calendar calendar, int hour, int min, int sec) {
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		calendar.set(Calendar.SECOND, sec);
	}
	
	@Override
    public void onReceive(Context context, Intent intent)
    {
		String action = intent.getAction();
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			// loadAlarms reads preferences only while the cache is still null, which holds in the
			// new process started after boot.
			loadAlarms(context);
			for (String entry : alarmEntries)
				restoreAlarm(context, entry, false);
    	}
    }
}
