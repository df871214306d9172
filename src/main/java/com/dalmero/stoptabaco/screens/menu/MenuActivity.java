/*
 * Shows a ListBox menu under a title, both handed in through MenuLauncher. The ListBox is put into
 * ObjectRegistry and the value put returns goes into the intent. restoreState then reads it back
 * through ProgramHelper.getBundleObject. When clear-on-exit is set, launching another activity
 * arms clearOnResume, so the menu's choices are cleared when this screen resumes.
 */
package com.dalmero.stoptabaco.screens.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco.ScreenActivity;
import com.dalmero.stoptabaco.ui.listbox.ListBox;
import com.dalmero.stoptabaco_free.R;

import app.util.ObjectRegistry;
import app.view.ViewUtils;

public class MenuActivity extends ScreenActivity {
	TextView titleLabel;
	FrameLayout menuContainer;

	String menuTitle;
	ListBox menuBox;

	boolean clearOnExit;
	boolean clearOnResume;

	/**
	 * initialize passes the launch extras here, so the parameter holds MenuLauncher's extras
	 * rather than a saved instance state.
	 */
	private void restoreState(Bundle savedInstanceState) {
		menuBox = (ListBox) ProgramHelper.getBundleObject(savedInstanceState, "com.dalmero.stoptabaco_free.EXTRA_MENU");
		menuTitle = savedInstanceState.getString("com.dalmero.stoptabaco_free.EXTRA_TITLE_MENU");

		clearOnExit = savedInstanceState.getBoolean("com.dalmero.stoptabaco_free.EXTRA_CLEAR_ON_EXIT");
	}

	/**
	 * With clearNow the choices are emptied at once. Otherwise only clearOnExit is set, and it
	 * takes effect when the next startActivity copies it into clearOnResume.
	 */
	public void clearMenu(boolean clearNow) {
		if (clearNow) {
			menuBox.clearChoices();
		} else {
			clearOnExit = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (clearOnResume) {
			clearMenu(true);
			clearOnResume =false;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the menu through putObjectId under the same key that restoreState reads back.
		ProgramHelper.putObjectId(outState, "com.dalmero.stoptabaco_free.EXTRA_MENU", menuBox);
	}

	@Override
	public void startActivity(Intent intent) {
		// The flag is copied at launch time, so a deferred clear requested after this call waits
		// until the next launch.
		clearOnResume = clearOnExit;
		super.startActivity(intent);
	}

	@Override
	protected void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		setContentView(R.layout.activity_menu);

		titleLabel = findViewById(R.id.menuTitleLabel);
		menuContainer = findViewById(R.id.menuContainer);

		Bundle extras = getExtrasBundle();
		restoreState(extras);

		titleLabel.setText(menuTitle);
		ViewUtils.addViewSafely(menuContainer, menuBox);
	}

	public static class MenuLauncher extends ScreenIntent {
		public MenuLauncher(Context context, ListBox menuView, String title) {
			super(context, MenuActivity.class);

			putExtra("com.dalmero.stoptabaco_free.EXTRA_MENU", ObjectRegistry.getDefault().put(menuView));
			putExtra("com.dalmero.stoptabaco_free.EXTRA_TITLE_MENU", title);
		}

		/**
		 * Returns the launcher itself so the call can be chained after the constructor.
		 */
		public MenuLauncher setClearOnExit(boolean clearOnExit) {
			putExtra("com.dalmero.stoptabaco_free.EXTRA_CLEAR_ON_EXIT", clearOnExit);
			return this;
		}
	}
}
