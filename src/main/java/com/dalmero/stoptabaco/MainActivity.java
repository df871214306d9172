package com.dalmero.stoptabaco;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalmero.stoptabaco.afterd.AfterDFragment;
import com.dalmero.stoptabaco.firebase.AnalyticsHelper;
import com.dalmero.stoptabaco.firebase.RemoteConfigFlags;
import com.dalmero.stoptabaco.library.LibraryFragment;
import com.dalmero.stoptabaco.screens.book.BookActivity;
import com.dalmero.stoptabaco.screens.calculator.CalculatorActivity;
import com.dalmero.stoptabaco.screens.crisis.CrisisFragment;
import com.dalmero.stoptabaco.screens.dailytasks.ConfirmSmokeActivity;
import com.dalmero.stoptabaco.screens.dailytasks.DailyTaskButton;
import com.dalmero.stoptabaco.screens.dailytasks.GuessActivity;
import com.dalmero.stoptabaco.screens.firststeps.FirstStepsFragment;
import com.dalmero.stoptabaco.screens.gopro.GoProActivity;
import com.dalmero.stoptabaco.screens.log.LogFragment;
import com.dalmero.stoptabaco.screens.profile.EditProfileActivity;
import com.dalmero.stoptabaco.screens.ranking.RankingActivity;
import com.dalmero.stoptabaco.screens.relax.RelaxFragment;
import com.dalmero.stoptabaco.ui.MessageDialog;
import com.dalmero.stoptabaco_free.R;

import app.util.HttpTask;

import java.nio.charset.StandardCharsets;

/**
 * Main screen: the tabs of the current app state, today's task panel and the side menu (the
 * action bar's overflow).
 */
public class MainActivity extends BaseActivity {
	/**
	 * Set while resumed.
	 */
	public static MainActivity activeInstance;

	// Every tab kind; its index is the adapter's item id, so a kind keeps its fragment across states.
	private static final Class<?>[] tabClasses = { FirstStepsFragment.class, LogFragment.class, LibraryFragment.class,
			CrisisFragment.class, RelaxFragment.class, AfterDFragment.class };
	private static final int[] taskButtonIds = { R.id.taskButton0, R.id.taskButton1, R.id.taskButton2, R.id.taskButton3 };
	private static final int[] sideMenuTitles = { R.string.TXT_TITLE_YOUR_PROFILE, R.string.TXT_CALCULADORA, R.string.main_menu_ranking,
			R.string.main_menu_achievements, R.string.privacy_title, R.string.hazte_pro };

	private ViewPager pager;
	private View taskPanel;
	private DailyTaskButton[] taskButtons = new DailyTaskButton[4];
	private int tabsState = -1;
	// primary is the adapter's selected tab, marked the one that last got markShown
	private TitledFragment primary, marked;

	private class TabAdapter extends FragmentPagerAdapter {
		private final int[] kinds;
		private final TitledFragment[] tabs;
		private boolean titled;

		TabAdapter(int... kinds) {
			super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
			this.kinds = kinds;
			tabs = new TitledFragment[kinds.length];
		}

		@Override
		public int getCount() {
			return kinds.length;
		}

		@Override
		public long getItemId(int position) {
			return kinds[position];
		}

		@Override
		public Fragment getItem(int position) {
			return getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), tabClasses[kinds[position]].getName());
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return tabs[position] = (TitledFragment) super.instantiateItem(container, position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabs[position] != null ? tabs[position].getTitle() : null;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			primary = (TitledFragment) object;
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			// The titles exist once the fragments are created, after the tab strip read them.
			if (!titled) {
				titled = true;
				container.post(this::notifyDataSetChanged);
			}
			if (activeInstance == MainActivity.this && marked != primary)
				markTab(primary);
		}
	}

	private void markTab(TitledFragment tab) {
		if (marked != null)
			marked.markHidden();
		marked = tab;
		if (tab != null)
			tab.markShown();
	}

	private void buildTabs() {
		tabsState = PrefsStore.getInstance().getAppState();
		TabAdapter adapter;
		if (tabsState == 0)
			adapter = RemoteConfigFlags.isFirstStepsOneTab() ? new TabAdapter(0) : new TabAdapter(0, 3, 4);
		else if (tabsState == 3)
			adapter = new TabAdapter(5, 1, 3, 4);
		else
			adapter = new TabAdapter(1, 2, 3, 4);
		taskPanel.setVisibility(tabsState == 1 || tabsState == 2 ? View.VISIBLE : View.GONE);
		markTab(null);
		primary = null;
		pager.setAdapter(adapter);
	}

	/**
	 * Done tasks (below the day's stage) are 2, the current one 1 (pulsing), later ones 0 (disabled).
	 * The books and guesses exist for the 28 task days; later days keep only the end of day.
	 */
	private void updateTaskPanel() {
		for (int i = 0; i < 4; i++)
			taskButtons[i].setTaskStatus(i < 3 && ProgramHelper.currentDay >= 28 ? 0
					: i < ProgramHelper.dayStage ? 2 : i == ProgramHelper.dayStage ? 1 : 0);
	}

	private void openTask(final int task) {
		int day = ProgramHelper.currentDay;
		ScreenActivity.ScreenIntent intent;
		if (task == 0)
			intent = new BookActivity.BookIntent(this, getString(R.string.TXT_TURETO), ProgramHelper.readTextAsset(String.format("book/work/d%d_ret", day + 1)));
		else if (task == 1)
			intent = new BookActivity.BookIntent(this, getString(R.string.TXT_REF_MITO), ProgramHelper.readTextAsset(String.format("book/work/d%d_rym", day + 1)));
		else if (task == 2)
			intent = new GuessActivity.GuessDayBuilder(this, day);
		else
			intent = new ScreenActivity.ScreenIntent(this, ConfirmSmokeActivity.class);
		// The two books advance the stage when shown, as the guess and end-of-day screens do.
		if (task < 2)
			intent.setOnShowAction(() -> {
				if (ProgramHelper.advicePending && ProgramHelper.dayStage == task)
					ProgramHelper.advanceStage();
			});
		intent.setDailyTaskId(task);
		ProgramHelper.advicePending = true;
		startActivity(intent);
	}

	/**
	 * The day-D reminder, set once on the eve, for the full version or by flag. The daily reminders
	 * are set by ProgramHelper.finishStep when the plan starts.
	 */
	private void scheduleDayDReminder() {
		if (ProgramHelper.currentDay == PrefsStore.getInstance().getNdayD() - 1
				&& (ProgramHelper.isFullVersion() || RemoteConfigFlags.isFreePushDDay())
				&& ProgramHelper.isFirstTimeMessage("m_bDayDReminder"))
			Notifications.scheduleDayDReminder(this);
	}

	private void openRanking() {
		HttpTask.get(RemoteConfigFlags.getWsHost() + "ranking", null, (task, data, response) -> {
			if (data != null)
				startActivity(new RankingActivity.RankingLauncher(this, new String(data, StandardCharsets.UTF_8).split("\n")));
			else
				MessageDialog.show(getString(R.string.TXT_ERROR), getString(R.string.main_ranking_error));
		});
	}

	/**
	 * Accepts only a move to a later state: stores it and rebuilds the tabs.
	 */
	public boolean setAppState(int state) {
		if (state <= PrefsStore.getInstance().getAppState())
			return false;
		PrefsStore.getInstance().setAppState(state);
		buildTabs();
		return true;
	}

	public void updateSideMenu() {
		invalidateOptionsMenu();
	}

	/**
	 * Static: LogActivity's log fragment calls it through activeInstance while MainActivity is paused.
	 */
	public static void showProWarning() {
		MessageDialog.showWithRes(R.string.TXT_AVISO, R.string.main_pro_warning, (dialog, which) -> {
			if (which == DialogInterface.BUTTON_POSITIVE)
				ProgramHelper.purchaseProVersion("pro_warning");
		}, R.string.hazte_pro, R.string.no_thanks);
	}

	/**
	 * After the program: keep the reminders (stored as 1) or cancel them all (0).
	 */
	public void showNotifyDialog() {
		MessageDialog.showWithRes(R.string.TXT_TITLE_APP, R.string.main_keep_reminders_q, (dialog, which) -> {
			boolean keep = which == DialogInterface.BUTTON_POSITIVE;
			PrefsStore.getInstance().setSwRfmsg(keep ? 1 : 0);
			if (!keep)
				Notifications.cancelAll(this);
		}, R.string.TXT_YES, R.string.TXT_NO);
	}

	/**
	 * Handles a gift (TYPE "gift", GIFT_ID the feature); anything else is left to the caller.
	 */
	public boolean handleFcmData(Bundle data) {
		if (!"gift".equals(AnalyticsHelper.getGiftType(data)))
			return false;
		AnalyticsHelper.giveGift(this, AnalyticsHelper.getGiftId(data));
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Go Pro, the last item, only for free users.
		int count = ProgramHelper.isFullVersion() ? sideMenuTitles.length - 1 : sideMenuTitles.length;
		for (int i = 0; i < count; i++)
			menu.add(Menu.NONE, i + 1, Menu.NONE, sideMenuTitles[i]);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			startActivity(new Intent(this, EditProfileActivity.class));
			return true;
		case 2:
			startActivity(new Intent(this, CalculatorActivity.class));
			return true;
		case 3:
			openRanking();
			return true;
		case 4:
			PlayGamesManager.getInstance().showAchievements(this);
			return true;
		case 5:
			ProgramHelper.createPrivacyDialog(this).show();
			return true;
		case 6:
			startActivity(new Intent(this, GoProActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		pager = findViewById(R.id.pager);
		pager.setOffscreenPageLimit(3);
		taskPanel = findViewById(R.id.taskPanel);
		for (int i = 0; i < 4; i++) {
			taskButtons[i] = findViewById(taskButtonIds[i]);
			taskButtons[i].setTaskId(i);
			taskButtons[i].setAnimated(true);
			ProgramHelper.setButtonTheme(taskButtons[i], i);
			final int task = i;
			taskButtons[i].setOnClickListener(v -> openTask(task));
		}
		buildTabs();

		if (!RemoteConfigFlags.isAchievementsDisabled())
			PlayGamesManager.getInstance().init(null);

		Bundle fcmData = getIntent().getBundleExtra("com.dalmero.stoptabaco_free.FCM_DATA");
		if (savedInstanceState == null && fcmData != null)
			handleFcmData(fcmData);
	}

	@Override
	protected void onResume() {
		super.onResume();
		activeInstance = this;
		// A purchase made on another screen found no active instance to update the menu.
		updateSideMenu();
		int state = PrefsStore.getInstance().getAppState();
		if (state > 0) {
			ProgramHelper.checkDayStart(0, () -> {
				ProgramHelper.showDailyMessages();
				ProgramHelper.showTaskCompleted();
			});
			if (state < 3)
				scheduleDayDReminder();
			// Past the 28 days of books and guesses, the end of day is the day's only task.
			if (state < 3 && ProgramHelper.currentDay >= 28)
				ProgramHelper.setDayStage(3);
		}
		// The tab left in onPause is shown again before the tabs follow a state stored meanwhile.
		if (marked != primary)
			markTab(primary);
		if (PrefsStore.getInstance().getAppState() != tabsState)
			buildTabs();
		updateTaskPanel();
	}

	@Override
	protected void onPause() {
		markTab(null);
		activeInstance = null;
		super.onPause();
	}
}
