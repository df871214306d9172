package com.dalmero.stoptabaco.screens.log;

import android.os.Bundle;

import com.dalmero.stoptabaco.ScreenActivity;
import com.dalmero.stoptabaco.TitledFragment;
import com.dalmero.stoptabaco_free.R;

/**
 * Shows the log fragment on its own; the fragment is told it shows, as MainActivity tells its tabs.
 */
public class LogActivity extends ScreenActivity {
	private TitledFragment log;

	@Override
	protected void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		setContentView(R.layout.activity_log);
		log = (TitledFragment) getSupportFragmentManager().findFragmentById(R.id.logFragment);
	}

	@Override
	protected void onResume() {
		super.onResume();
		log.markShown();
	}

	@Override
	protected void onPause() {
		log.markHidden();
		super.onPause();
	}
}
