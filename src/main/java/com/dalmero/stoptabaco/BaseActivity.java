package com.dalmero.stoptabaco;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every activity. Keeps the activity in front (or the last created) for code that has no
 * context of its own.
 */
public class BaseActivity extends AppCompatActivity {
	private static BaseActivity current;

	/**
	 * Whether the app was started through the splash in this process. SplashActivity sets it
	 * before super.onCreate.
	 */
	public static boolean appInitialized;

	public static BaseActivity getCurrent() {
		return current;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		current = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		current = this;
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PlayGamesManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void blockTouches() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	public void unblockTouches() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	public boolean canResolveIntent(Intent intent) {
		return intent.resolveActivity(getPackageManager()) != null;
	}

	/**
	 * String resource looked up by its name.
	 */
	public String getStringValue(String key) {
		return getString(getResources().getIdentifier(key, "string", getPackageName()));
	}

	/**
	 * Drawable resource id looked up by its name; 0 when there is none.
	 */
	public int getDrawableId(String name) {
		return getResources().getIdentifier(name, "drawable", getPackageName());
	}
}
