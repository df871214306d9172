/*
 * Shows the screen for buying the full version. It fills in the line about program length and
 * hides feature lines when their remote config flags are on. It also wires the buy button. A tap
 * logs an analytics event and starts the "gopro" purchase, and the screen closes only when the
 * callback reports true.
 */
package com.dalmero.stoptabaco.screens.gopro;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalmero.stoptabaco.PrefsStore;
import com.dalmero.stoptabaco.ScreenActivity;
import com.dalmero.stoptabaco.firebase.RemoteConfigFlags;
import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco_free.R;

public class GoProActivity extends ScreenActivity {
	private final View.OnClickListener buyClickListener = v -> onBuyClicked(v);

	private void onBuyClicked(View v) {
		com.dalmero.stoptabaco.firebase.AnalyticsHelper.logAppEvent("clickBuyPro");
		// Only a true result closes the screen, so a false result leaves it open and the user can
		// try again.
		ProgramHelper.purchaseWithCallback("gopro", r -> {
			onProCheckResult(r);
		});
	}

	private void onProCheckResult(boolean result) {
		if (result) {
			finish();
		}
	}

	@Override
	protected void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		setContentView(R.layout.activity_gopro);

		TextView label = findViewById(R.id.lineDaysProgram);
		int ndayD = PrefsStore.getInstance().getNdayD();
		// A stored day count of zero is shown as 28, so the label never reads zero days.
		if (ndayD == 0) {
			ndayD = 28;
		}
		label.setText(getString(R.string.pro_line1, ndayD));

		// When one of these remote config flags is on, the matching feature line is hidden from
		// the list of pro benefits.
		if (RemoteConfigFlags.isFreePushDDay()) {
			findViewById(R.id.linePushD).setVisibility(View.GONE);
		}
		if (RemoteConfigFlags.isFreeCustomCrisis()) {
			findViewById(R.id.lineCustomCrisis).setVisibility(View.GONE);
		}

		View buyButton = findViewById(R.id.updateProButton);
		buyButton.setOnClickListener(buyClickListener);
		com.dalmero.stoptabaco.firebase.AnalyticsHelper.logAppEvent("goProScreen");
	}
}
