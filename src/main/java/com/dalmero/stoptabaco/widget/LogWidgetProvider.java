/*
 * A home-screen widget that shows today's smoked-cigarette count and daily objective, with a
 * button that logs one more cigarette. Each system update or broadcast first refills the instance
 * fields through loadState, and bindViews and logSmoke read only those fields. The log button
 * sends a custom broadcast back to this receiver, which saves the new count and redraws every
 * placed widget. Time and date changes also reload state and redraw, so the widget follows the
 * current day.
 */
package com.dalmero.stoptabaco.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.dalmero.stoptabaco.PrefsStore;
import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco_free.R;

public class LogWidgetProvider extends AppWidgetProvider {

	/**
	 * These fields hold no data between broadcasts on their own. Each handler calls loadState
	 * before reading them.
	 */
	boolean logEnabled;
	int smokedCount;
	int daysPassed;
	int status;

	private void refreshWidgets(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, LogWidgetProvider.class);
		// All placed instances are redrawn, not only the one that was tapped, so every copy shows
		// the same count.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		updateWidgets(context, appWidgetManager, allWidgetIds);
	}
	
	/**
	 * Logging happens only when loadState enabled it, and the count stops at 99. Today's count is
	 * reloaded before the count is incremented and saved.
	 */
	private void logSmoke(Context context) {
		if (!logEnabled)
			return;
		// For example, at 98 a tap saves 99, and any later tap changes nothing.
		if (smokedCount < 99) {
			ProgramHelper.updateDailyCount(daysPassed);
			smokedCount++;
			ProgramHelper.setDailyCount(smokedCount);
			// Show new count
			refreshWidgets(context);
		}
	}

	/**
	 * This is static so other code can refresh the widgets without an instance. The standard
	 * update action with every id is routed by AppWidgetProvider to onUpdate.
	 */
	public static void requestUpdate(Context ctx) {      
		int[] allWidgetIds;
		AppWidgetManager appWidgetManager;
		appWidgetManager = AppWidgetManager.getInstance(ctx);
		ComponentName thisWidget = 
			new ComponentName(ctx, LogWidgetProvider.class);
		allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		Intent intent = new Intent(ctx, LogWidgetProvider.class);

		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
		ctx.sendBroadcast(intent);
	}

	private void loadState() {
		status = PrefsStore.getInstance().getAppState();
		// Only app state 1 allows logging. Any other state shows the no-log panel.
		logEnabled = status == 1;
		if (logEnabled) {
			daysPassed = ProgramHelper.computeDayIndex();
			// A negative day index disables logging. Otherwise logging is also turned off when
			// shouldShowUpgrade returns true.
			if (daysPassed >= 0) {
				logEnabled = !ProgramHelper.shouldShowUpgrade();
				smokedCount = ProgramHelper.getCigarettesSmoked(ProgramHelper.currentDay);
			} else 
				logEnabled = false;
		} 
	}
	
	private void bindViews(Context context, RemoteViews remoteViews) {
		// The two panels are set opposite, so exactly one of them shows.
		remoteViews.setViewVisibility(R.id.logView, logEnabled ? View.VISIBLE : View.GONE);
		remoteViews.setViewVisibility(R.id.noLogView, logEnabled ? View.GONE : View.VISIBLE);
		if (logEnabled) {
			remoteViews.setTextViewText(R.id.smokedCountLabel, String.valueOf(smokedCount)); //$NON-NLS-1$			
			// A negative objective means today has none.
			int objective = ProgramHelper.getDailyObjective(ProgramHelper.currentDay);
			remoteViews.setTextViewText(R.id.objectiveLabel,
					objective >= 0 ? context.getString(R.string.TXT_REDUCE_HASTA_FMT, objective) : context.getString(R.string.TXT_NO_OBJECTIVE));
		}
	}
	
	public void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		loadState();
		for (int widgetId : appWidgetIds) {
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_log);

			bindViews(context, remoteViews);
			Intent logIntent = new Intent(context, LogWidgetProvider.class);
			logIntent.setAction("com.dalmero.stoptabaco_free.ACTION_LOGWIDGET_LOG"); //$NON-NLS-1$
			PendingIntent pendingIntent = 
				PendingIntent.getBroadcast(context, 0, logIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.logButton, pendingIntent);
			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();		
		// The custom action must be handled here, because the base class dispatches only standard
		// widget actions.
		if (action.equals("com.dalmero.stoptabaco_free.ACTION_LOGWIDGET_LOG")) { //$NON-NLS-1$
			loadState();
			logSmoke(context);
		} else if (action.equals(Intent.ACTION_TIME_CHANGED) || 
				   action.equals(Intent.ACTION_DATE_CHANGED)) {
			// A clock or date change can move the day index, so state is reloaded and every widget
			// shows that day's count and objective.
			loadState();
			refreshWidgets(context);
		} else 
			super.onReceive(context, intent);

	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		updateWidgets(context, appWidgetManager, appWidgetIds);
	}

}
