/*
 * Records today's cigarette count and shows it against the day's objective. The count can go up
 * one tap at a time or be typed in. Every path that changes the count stores it through
 * ProgramHelper and then calls updateCounters. That method rereads the count for the current day,
 * switches between the objective and no-objective views, and turns the count red when it is over
 * the objective. markShown and markHidden bracket the visible period, and in the free version a
 * local broadcast receiver re-enables the count field once the full version is unlocked.
 */
package com.dalmero.stoptabaco.screens.log;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renroren.widget.ITEditText;
import com.dalmero.stoptabaco.MainActivity;
import com.dalmero.stoptabaco.PlayGamesManager;
import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco.TitledFragment;
import com.dalmero.stoptabaco.firebase.AnalyticsHelper;
import com.dalmero.stoptabaco.ui.MessageDialog;
import com.dalmero.stoptabaco.widget.LogWidgetProvider;
import com.dalmero.stoptabaco_free.R;

public class LogFragment extends TitledFragment {
	private View objectiveView;
	private TextView objectiveLabel;
	private View noObjectiveView;

	private ITEditText cigCountField;

	private ITEditText.OnFinishEditListener editFinishListener = new ITEditText.OnFinishEditListener() {
		@Override
		public void onEditFinished(ITEditText field, boolean byDone) {
			// Back cancels the edit: the stored count comes back and nothing is saved.
			if (!byDone) {
				updateCounters();
				return;
			}
			// An empty field is saved as zero, so Integer.valueOf below always gets digits to
			// parse.
			if (field.length() == 0) {
				field.setText("0");
			}
			Integer value = Integer.valueOf(field.getText().toString());
			// Both the static field and the stored count are set here. updateCounters then rereads
			// the stored value for the current day and overwrites the static field again.
			ProgramHelper.dailyCount = value;
			ProgramHelper.setDailyCount(value);
			updateCounters();
			LogWidgetProvider.requestUpdate(getContext());
		}
	};

	private void refresh() {
		updateCounters();
	}

	private void showHelp() {
		MessageDialog.show(getString(R.string.TXT_HELP),
				getStringByName("book/info_0"));
	}

	/**
	 * Also refreshes ProgramHelper.dailyCount from storage, so after this returns the field
	 * matches the current day's stored count.
	 */
	private void updateCounters() {
		ProgramHelper.dailyCount = ProgramHelper.getCigarettesSmoked(ProgramHelper.currentDay);
		int recommended = ProgramHelper.getDailyObjective(ProgramHelper.currentDay);

		// A negative objective means the day has none.
		boolean hasObjective = recommended >= 0;
		objectiveView.setVisibility(hasObjective ? View.VISIBLE : View.GONE);
		noObjectiveView.setVisibility(hasObjective ? View.GONE : View.VISIBLE);
		if (hasObjective) {
			objectiveLabel.setText(String.valueOf(recommended));
		}

		// The count is drawn in the app color when there is no objective or the count is at or
		// below it. Example: with an objective of 5, a count of 5 stays app-colored and a count of
		// 6 turns red.
		boolean showGoalHit = (recommended < 0 || ProgramHelper.dailyCount <= recommended);
		cigCountField.setTextColor(showGoalHit ? getResources().getColor(R.color.app_color) : Color.RED);
		cigCountField.setText(String.valueOf(ProgramHelper.dailyCount));
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@SuppressLint("InvalidAnalyticsName")
		@Override
		public void onClick(View v) {
			final int id = v.getId();

			// In the free version, while the upgrade prompt applies, both the +1 tap and manual
			// entry show the pro warning and change nothing.
			if (!ProgramHelper.isFullVersion() &&
					(id == R.id.opcReg1 || id == R.id.opcRegManual) &&
					ProgramHelper.shouldShowUpgrade()) {
				MainActivity.activeInstance.showProWarning();
				return;
			}

			if (id == R.id.opcReg1) {
				// Taps stop adding at 99. A tap at 99 does nothing at all: no store, no
				// achievement, no widget update and no event.
				if (ProgramHelper.dailyCount < 99) {
					ProgramHelper.dailyCount++;
					ProgramHelper.setDailyCount(ProgramHelper.dailyCount);
					updateCounters();

					PlayGamesManager.getInstance().reportAchievement("CgkIr5iBuKQGEAIQBw", 100.0f);
					LogWidgetProvider.requestUpdate(getContext());
					AnalyticsHelper.logAppEvent("logCigarette");
				}
			} else if (id == R.id.opcRegManual) {
				// Manual entry only focuses the field. The typed value is saved when editing
				// finishes, through editFinishListener.
				cigCountField.focusAndShowKeyboard();
			}
		}
	};

	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Fires on the full-version notification, so the count field that markShown disabled
			// becomes editable without reopening the screen.
			cigCountField.setEnabled(true);
		}
	};

	@Override
	public void markShown() {
		super.markShown();
		// Editing is disabled while the upgrade prompt applies, which matches the click guard for
		// manual entry.
		cigCountField.setEnabled(!ProgramHelper.shouldShowUpgrade());

		if (!ProgramHelper.isFullVersion()) {
			// The receiver is registered only in the free version and only while the fragment is
			// shown. markHidden removes it.
			LocalBroadcastManager.getInstance(getContext()).registerReceiver(updateReceiver,
					new IntentFilter("UpdatedToFullVersionNotification"));
		}

		refresh();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		objectiveView = view.findViewById(R.id.objectiveView);
		objectiveLabel = view.findViewById(R.id.objectiveLabel);
		noObjectiveView = view.findViewById(R.id.noObjectiveView);

		cigCountField = view.findViewById(R.id.cigCountText);

		view.findViewById(R.id.opcReg1).setOnClickListener(clickListener);
		view.findViewById(R.id.opcRegManual).setOnClickListener(clickListener);

		cigCountField.setOnFinishEditListener(editFinishListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleRes(R.string.TXT_REGISTRATION_TITLE);
		// Needed so that onCreateOptionsMenu runs and adds the help button handled in
		// onOptionsItemSelected.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_help, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_log, container, false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.helpButton) {
			showHelp();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void markHidden() {
		super.markHidden();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
	}
}
