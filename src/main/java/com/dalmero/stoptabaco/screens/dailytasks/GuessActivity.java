/*
 * Runs a day's guessing exercise. The extras give a day, and the matching book text is split into
 * a title, options with replies, and an explanation; the options are shown as a checkable list.
 * Tapping an option queues a therapist reply. A correct option then opens the explanation in the
 * book screen, while a wrong one is unchecked again. Opening the explanation may advance the day
 * stage, reports an achievement and, in the free version, tries an interstitial ad.
 */
package com.dalmero.stoptabaco.screens.dailytasks;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.ads.AdManager;
import com.dalmero.stoptabaco.BaseActivity;
import com.dalmero.stoptabaco.PlayGamesManager;
import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco.ScreenActivity;
import com.dalmero.stoptabaco.firebase.AnalyticsHelper;
import com.dalmero.stoptabaco.screens.book.BookActivity;
import com.dalmero.stoptabaco.ui.TherapistDialog;
import com.dalmero.stoptabaco.ui.listbox.ListBox;
import com.dalmero.stoptabaco.ui.listbox.ListBoxCheckItem;
import com.dalmero.stoptabaco.ui.listbox.ListBoxItem;
import com.dalmero.stoptabaco_free.R;

import java.util.ArrayList;

public class GuessActivity extends ScreenActivity
{
	private ListBox optionList;
	private String explanation, title;
	private ArrayList<TaskItem> options;
	
	private void restoreState(Bundle bundle)
	{
		// load book content
		String key = String.format("book/work/d%d_ac", bundle.getInt("com.dalmero.stoptabaco_free.EXTRA_DAY") + 1);
		String data = getStringByName(key);
		
		// locate title
		int i = data.indexOf("\n\n");
		title = data.substring(0, i);
		
		// parse options
		int j = data.indexOf("\n\n", i += 2);
		String[] strOptions = data.substring(i, j).split("\n");
		// An odd trailing line has no pair and is dropped by the integer division.
		int count = strOptions.length / 2;
		options = new ArrayList<TaskItem>(count);
		
		// read options strings, each one as a "flag|title" line followed by a reply line
		TaskItem item;
		String[] opts;
		for (int k = 0; k < count; ++k)
		{
			opts = strOptions[k * 2].split("\\|");
			item = new TaskItem();
			// Any first character other than '0' marks the correct option; the part after '|' is
			// the title and the following line is the reply.
			item.completed = opts[0].charAt(0) != '0';
			item.title = opts[1];
			item.subtitle = strOptions[k * 2 + 1];
			options.add(item);
		}
		
		// read explanation
		explanation = data.substring(j + 2);
		
		// populate list of options
		populateOptions();
	}
	
	private GuessActivity currentActivity()
	{
		// get current activity
		BaseActivity act = BaseActivity.getCurrent();
		// Dialog actions are queued and may run after this instance has been replaced, so they go
		// to whichever GuessActivity is current, falling back to this one.
		return act instanceof GuessActivity ? (GuessActivity)act : this;
	}
	
	private void populateOptions()
	{
		optionList.clear();
		
		// add every option as a ListBoxCheckItem
		ListBoxItem item;
		for (TaskItem option : options)
		{
			(item = new ListBoxCheckItem(this)).setText(option.title);
			optionList.add(item);
		}
		
		// show TherapistDialog to indicate guess correctness
		optionList.setItemClickAction((list, position) ->
		{
			TaskItem option = options.get(position);
			final boolean correct = option.completed;
			final String reply = option.subtitle;
			
			if (correct) TherapistDialog.enqueue(reply, () -> currentActivity().showExplanation());
			else TherapistDialog.enqueue(reply, () -> currentActivity().optionList.setItemChecked(position, false));
		});
	}
	
	private void showExplanation()
	{
		// create BookIntent to show the explanation
		ScreenActivity.ScreenIntent intent = new BookActivity.BookIntent(this, getString(R.string.TXT_EXPLICACION), explanation);
		// The stage advances only if advice is pending and the day is at stage 2; the achievement
		// and the analytics event are reported either way.
		intent.setOnShowAction(() ->
		{
			// advance stage if necessary
			if (ProgramHelper.advicePending && ProgramHelper.dayStage == 2)
				ProgramHelper.advanceStage();

			// unlock achievement
			PlayGamesManager.getInstance().reportAchievement("CgkIr5iBuKQGEAIQBA", 100f);
			AnalyticsHelper.logAppEvent("guess");
		});

		openMainActivity();
		// After the explanation is started, users without the full version are also offered an
		// interstitial.
		startActivity(intent);

		// show interstitial
		if (!ProgramHelper.isFullVersion())
			AdManager.tryShowInterstitial(null);
	}
	
	private void showHelp()
	{ TherapistDialog.show(title); }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_help, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.helpButton)
		{
			showHelp();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Help, which is the exercise title in a therapist dialog, is shown automatically only
		// when isFresh reports a fresh start.
		if (isFresh()) showHelp();
	}

	@Override
	protected void initialize(Bundle savedInstanceState)
	{
		super.initialize(savedInstanceState);

		// load content layout
		setContentView(R.layout.activity_guess);

		// initialize list
		optionList = findViewById(R.id.menu);

		// set view references to manage task button
		setTaskViews(findViewById(R.id.frameHeader));

		// load contents from assets
		restoreState(getExtrasBundle());
	}
	
	public static class GuessDayBuilder extends ScreenActivity.ScreenIntent
	{
		/**
		 * The day passed here is the value restoreState reads back from the extras bundle.
		 */
		public GuessDayBuilder(Context context, int day)
		{
			super(context, GuessActivity.class);
			putExtra("com.dalmero.stoptabaco_free.EXTRA_DAY", day);
		}
	}
}
