package com.dalmero.stoptabaco;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalmero.stoptabaco.screens.test.TestActivity;
import com.dalmero.stoptabaco_free.R;

import app.ads.AdManager;
import app.util.ObjectRegistry;

/**
 * Base of the app's screens. Extras come through getExtrasBundle, which is also written to the
 * saved state, so a re-created screen reads the same keys.
 */
public class ScreenActivity extends BaseActivity {
	static final String EXTRA_NEXT_ACTION = "com.dalmero.stoptabaco_free.EXTRA_NEXT_ACTION";
	static final String EXTRA_ON_SHOW_ACTION = "com.dalmero.stoptabaco_free.EXTRA_ON_SHOW_ACTION";
	static final String EXTRA_DAILY_TASK_ID = "com.dalmero.stoptabaco_free.EXTRA_DAILY_TASK_ID";
	static final String EXTRA_SHOW_AD_ON_FINISH = "com.dalmero.stoptabaco_free.EXTRA_SHOW_AD_ON_FINISH";

	protected Runnable nextAction;
	private Runnable onShowAction;
	private Bundle extras;
	private boolean fresh;
	private boolean paused;
	private boolean nextButtonVisible;

	/**
	 * An intent for a screen; the daily task id, the show action and the ad on finish travel as
	 * extras.
	 */
	public static class ScreenIntent extends Intent {
		public ScreenIntent(Context context, Class<?> cls) {
			super(context, cls);
		}

		public ScreenIntent setDailyTaskId(int taskId) {
			putExtra(EXTRA_DAILY_TASK_ID, taskId);
			return this;
		}

		public ScreenIntent setOnShowAction(Runnable action) {
			putExtra(EXTRA_ON_SHOW_ACTION, ObjectRegistry.getDefault().put(action));
			return this;
		}

		public ScreenIntent setShowAdOnFinishExtra(boolean showAd) {
			putExtra(EXTRA_SHOW_AD_ON_FINISH, showAd);
			return this;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fresh = savedInstanceState == null;
		extras = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
		if (extras == null)
			extras = new Bundle();
		// Registry ids are read once; onSaveInstanceState puts the next action back.
		nextAction = (Runnable) ProgramHelper.getBundleObject(extras, EXTRA_NEXT_ACTION);
		onShowAction = (Runnable) ProgramHelper.getBundleObject(extras, EXTRA_ON_SHOW_ACTION);
		nextButtonVisible = nextAction != null;
		initialize(savedInstanceState);
	}

	/**
	 * Builds the screen; every screen overrides it and calls super first.
	 */
	protected void initialize(Bundle savedInstanceState) {
	}

	@Override
	protected void onResume() {
		paused = false;
		super.onResume();
		if (onShowAction != null) {
			Runnable action = onShowAction;
			onShowAction = null;
			action.run();
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		fresh = false;
	}

	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the app's own extras: a re-created screen's bundle also holds the framework's
		// older state.
		Bundle own = new Bundle(extras);
		for (String key : extras.keySet())
			if (!key.startsWith("com.dalmero.stoptabaco_free."))
				own.remove(key);
		outState.putAll(own);
		if (nextAction != null)
			ProgramHelper.putObjectId(outState, EXTRA_NEXT_ACTION, nextAction);
	}

	@Override
	public void finish() {
		super.finish();
		if (extras.getBoolean(EXTRA_SHOW_AD_ON_FINISH))
			AdManager.tryShowInterstitial(null);
	}

	/**
	 * True for a creation without saved state, until its first resume has run.
	 */
	public boolean isFresh() {
		return fresh;
	}

	public boolean isPaused() {
		return paused;
	}

	public Bundle getExtrasBundle() {
		return extras;
	}

	public boolean hasNextAction() {
		return nextAction != null;
	}

	/**
	 * Runs the next action, if there is one, and closes the screen.
	 */
	public void runNextAction() {
		if (nextAction != null) {
			nextAction.run();
			finish();
		}
	}

	public void setNextButtonVisible(boolean visible) {
		nextButtonVisible = visible;
		invalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (nextButtonVisible)
			getMenuInflater().inflate(R.menu.menu_next, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.nextItem) {
			runNextAction();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * When the screen was opened as a daily task, the views take that task's colours.
	 */
	public void setTaskViews(View... views) {
		int taskId = extras.getInt(EXTRA_DAILY_TASK_ID, -1);
		if (taskId >= 0)
			for (View view : views)
				ProgramHelper.setButtonTheme(view, taskId);
	}

	public void openMainActivity() {
		openMainActivity(this);
	}

	static void openMainActivity(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	public String getStringByName(String name) {
		return ProgramHelper.readTextAsset(name);
	}

	public String[] getStringArray(String name) {
		return ProgramHelper.readLocalizedLines(name);
	}

	public String getStringByKey(String key) {
		return getStringValue(key);
	}

	public void showAlert(String title, String text) {
		ProgramHelper.openBook(this, title, text);
	}

	public void showAlertWithAction(String title, String text, Runnable action) {
		ProgramHelper.openBookWithAction(this, title, text, action);
	}

	public void showAlertWithActionBundle(String title, String text, Runnable action, Bundle bundle) {
		ProgramHelper.openBookWithBundle(this, title, text, action, bundle);
	}

	public void launchTest(int testId, TestActivity.EndTestListener listener) {
		ProgramHelper.openTest(this, testId, listener);
	}

	public void setKeepScreenOn(boolean keepOn) {
		if (keepOn)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * Read-storage permission is asked for only where it is needed and not yet granted.
	 */
	static boolean needsStoragePermission(Context context) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(context,
				Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Request code 101 picks an image, any other (100) an audio file.
	 */
	static Intent createPickIntent(int requestCode) {
		return requestCode == 101 ? ProgramHelper.createPickImageIntent() : ProgramHelper.createPickAudioIntent();
	}

	/**
	 * Starts the picker for result once reading storage is allowed.
	 */
	public void requestStoragePermission(int requestCode) {
		if (needsStoragePermission(this))
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, requestCode);
		else
			startActivityForResult(createPickIntent(requestCode), requestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			startActivityForResult(createPickIntent(requestCode), requestCode);
	}
}
