/*
 * Closes the day's smoking task. It shows how many cigarettes were logged for the current day and
 * offers a menu whose text depends on whether that count is zero. Choosing item 1 leads to the log
 * screen after a therapist message. Any other item opens the state graph for task 3, whose show
 * action may advance the day stage and also reports achievements.
 */
package com.dalmero.stoptabaco.screens.dailytasks;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco.PlayGamesManager;
import com.dalmero.stoptabaco.ScreenActivity;
import com.dalmero.stoptabaco.firebase.AnalyticsHelper;
import com.dalmero.stoptabaco.screens.log.LogActivity;
import com.dalmero.stoptabaco.ui.TherapistDialog;
import com.dalmero.stoptabaco.ui.listbox.ListBox;
import com.dalmero.stoptabaco_free.R;

public class ConfirmSmokeActivity extends ScreenActivity
{
	private ListBox menuList;
	private TextView menuTitleLabel;
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The menu is rebuilt on every resume, so the count reflects entries made meanwhile, for
		// example after returning from LogActivity.
		menuList.clear();
		
		// use localized string to configure the menu
		int cigarettesSmoked = ProgramHelper.getCigarettesSmoked(ProgramHelper.currentDay);
		if (cigarettesSmoked == 0)
		{
			menuTitleLabel.setText(R.string.TXT_TODAY_NO_SMOKE);
			// Item texts come from string arrays looked up by name; both arrays must keep the same
			// order for index 1 to mean the same choice.
			menuList.setItems(getStringArray("m_StrMenuConfirmNoSmoke"));
		}
		else
		{
			menuTitleLabel.setText(getString(R.string.TXT_HAS_REGISTRADO_FMT, cigarettesSmoked));
			menuList.setItems(getStringArray("m_StrMenuConfirmNumCigSmoke"));
		}
		
		menuList.setItemClickAction(new ListBox.ItemClickListener()
		{
			@Override
			public void onItemClick(ListBox list, int index)
			{
				if (index == 1)
					TherapistDialog.show(R.string.TXT_MSG_NOREGISTER,
							() -> startActivity(new Intent(ConfirmSmokeActivity.this, LogActivity.class)));
				else
				{
					ScreenActivity.ScreenIntent intent = new ScreenActivity.ScreenIntent(ConfirmSmokeActivity.this, StateGraphActivity.class);
					intent.setDailyTaskId(3);
					// The stage advances only when advice is pending and the day is at stage 3;
					// otherwise only the achievements and the analytics event are reported.
					intent.setOnShowAction(() ->
					{
						// advance stage if necessary
						if (ProgramHelper.advicePending && ProgramHelper.dayStage == 3)
							ProgramHelper.advanceStage();

						// unlock achievement
						PlayGamesManager.getInstance().reportAchievement("CgkIr5iBuKQGEAIQBQ", 100f);
						PlayGamesManager.getInstance().reportAchievement("CgkIr5iBuKQGEAIQBg", 100f);
						AnalyticsHelper.logAppEvent("finalReview");
					});

					openMainActivity();
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	protected void initialize(Bundle savedInstanceState)
	{
		super.initialize(savedInstanceState);
		
		setContentView(R.layout.activity_confirm_smoke);
		
		// get references to UI elements
		menuTitleLabel = findViewById(R.id.menuTitleLabel);
		menuList = findViewById(R.id.menu);
		
		// set view references to manage task button
		setTaskViews(findViewById(R.id.frameHeader));
	}
}
