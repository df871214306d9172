/*
 * Screen that only sets the activity_log layout, after the shared ScreenActivity initialization
 * has run.
 */
package com.dalmero.stoptabaco.screens.log;

import android.os.Bundle;

import com.dalmero.stoptabaco.ScreenActivity;
import com.dalmero.stoptabaco_free.R;

public class LogActivity extends ScreenActivity {
	@Override
	protected void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		setContentView(R.layout.activity_log);
	}
}
