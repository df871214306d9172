/*
 * Shows a splash screen while it resolves the purchase state and, in the free version, prepares an
 * interstitial ad, then opens MainActivity with any push notification extras. initialize starts
 * the chain: a purchase query sets the full-version flag, adGate waits for the billing helper, and
 * onSplashReady calls showInterstitial(true). Control passes from Runnable to Runnable. Any step
 * that finds the activity paused stores its number in pendingAction, so onResume can repeat it. A
 * 7-second timeout opens the app without the ad.
 */
package com.dalmero.stoptabaco;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.dalmero.stoptabaco.firebase.RemoteConfigFlags;
import com.dalmero.stoptabaco_free.R;

import app.ads.AdManager;
import app.billing.PurchaseManager;
import app.privacy.PrivacyPrefs;
import app.core.ads.request.AdRequestFactory;
import common.core.util.requests.BillingHelper;

public class SplashActivity extends ScreenActivity
{
    private static final String TAG = SplashActivity.class.getSimpleName();

	private ProgressBar progressBar;
    private Bundle fcmData; // Gets the values passed with the intent in a push notification
	private boolean showOnResume;
	private long splashStartTime;
	private Handler timeoutHandler;
	private boolean adTimedOut;

	/**
	 * In the free version, waits for the billing helper to finish before starting analytics and
	 * continuing. The full version skips applyConsent.
	 */
	private Runnable adGate = new Runnable() {
		private void initAndContinue() {
			ProgramHelper.applyConsent();
			onAdsReady.run();
		}

		@Override
		public void run() {
			if (!ProgramHelper.isFullVersion()) {
				AdRequestFactory factory = AdRequestFactory.getInstance(SplashActivity.this);
				BillingHelper helper = ProgramHelper.createBillingHelper(SplashActivity.this);
				helper.setOnFinished(() -> initAndContinue());
				factory.enqueue(helper);
			} else {
				onAdsReady.run();
			}
		}
	};

	/**
	 * Called when ads are ready to be shown.
	 */
	private Runnable onAdsReady = this::onSplashReady;
	
	Runnable onAdLoaded = new Runnable() {
		
		@Override
		public void run() {
			// Once the timeout has opened the app, a late load is ignored so MainActivity is not
			// started twice.
			if (!adTimedOut) {
				cancelTimeout();
				long minSplashDurationMs = 2000;
				long elapsed = System.currentTimeMillis() - splashStartTime;
				// The splash lasts at least 2000 ms: if the ad arrives 500 ms after the start,
				// afterMinDelay is posted 1500 ms later; if it arrives after 2500 ms,
				// afterMinDelay runs at once.
				long remaining = minSplashDurationMs - elapsed;
				if (remaining > 0)
					new Handler().postDelayed(afterMinDelay, remaining);
				else
					afterMinDelay.run();
			}
		}
	};
	
	Runnable afterMinDelay = new Runnable() {
		
		@Override
		public void run() {
			if (!isPaused()) {
				progressBar.setVisibility(View.INVISIBLE);
				if (RemoteConfigFlags.isShowSplashInterstitialFirstUse())
					AdManager.tryShowInterstitial(startMainActivity);
				else
					startMainActivity.run();
			} else { // run again from onResume
				pendingAction = 1;
			}
		}
	};

	Runnable startMainActivity = new Runnable() {

		@Override
		public void run() {
			cancelTimeout();

			if (!isPaused()) {
				Log.d(TAG, "Start app");

				final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				if (fcmData != null) {
					intent.putExtra("com.dalmero.stoptabaco_free.FCM_DATA", fcmData); // Adds data related to FCM notification
				}

				finish();
				startActivity(intent);
			} else {
				pendingAction = 2;
			}
		}
		
	};
	/**
	 * Static, so a pending step outlives this activity instance; 1 repeats afterMinDelay, 2
	 * repeats startMainActivity, and 0 means nothing is pending.
	 */
	static int pendingAction = 0;

	private void cancelTimeout() {
		if (timeoutHandler != null) {
			timeoutHandler.removeCallbacksAndMessages(null);
			timeoutHandler = null;
		}
	}
	
	private void showInterstitial(boolean firstTime) {
		if (firstTime) {
			if (ProgramHelper.isFullVersion())
				new Handler().postDelayed(startMainActivity, 2000);
			else {
				AdManager.initInterstitial(this, getString(R.string.splash_interstitial_id));
				splashStartTime = System.currentTimeMillis();
				AdManager.showInterstitialOrRun(onAdLoaded);
				startAdTimeout();
			}
		} else {
			switch(pendingAction) {
			case 1:
				afterMinDelay.run();
				break;
			case 2:
				startMainActivity.run();
				break;
			}
			// Reset after the replay so a later resume does not run the step again.
			pendingAction = 0;
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, and true only when there is no saved state.
		appInitialized = savedInstanceState == null;
    	super.onCreate(savedInstanceState);
    }

	@Override
	protected void onResume() {
		super.onResume();
		if (showOnResume) {
			showInterstitial(false);
		}
	}
	
    @Override
    protected void initialize(Bundle savedInstanceState) {
    	super.initialize(savedInstanceState);

        setContentView(R.layout.activity_splash);

		progressBar = findViewById(R.id.loadingIndicator);
		progressBar.setVisibility(View.INVISIBLE);

        // Get the data passed to this activity from a Push Notification
        fcmData = getIntent().getExtras();

		// Consent is marked accepted here, before billing and ads start.
		PrivacyPrefs.getInstance(this).setAccepted(true);
		initBilling(adGate);
    }

	@Override
	public void onBackPressed() {
		// Disable Android Back button
	}

	public void initBilling(Runnable runnable) {
		PurchaseManager.queryPurchases((queryPurchases, responseCode) -> {
			applyProPurchase(runnable, queryPurchases, responseCode);
		});
	}

	private void applyProPurchase(Runnable runnable, PurchaseManager p, int responseCode)
	{
		// The full version is on exactly when the query finds the pro upgrade item, and the result
		// replaces any earlier flag.
		boolean fullVersion = p.findItem(getString(R.string.sku_pro_upgrade)) != null;
		ProgramHelper.setFullVersion(fullVersion);
		runnable.run();
	}

	private void onSplashReady() {
		progressBar.setVisibility(View.VISIBLE);
		if (isFresh())
			pendingAction = 0;
		AdManager.setDebugEnabled(false);
		// Set only here, so onResume replays pending steps only after the splash flow has reached
		// this point.
		showOnResume = true;
		showInterstitial(true);
	}

	private void startAdTimeout() {
		adTimedOut = false;
		timeoutHandler = new Handler(Looper.getMainLooper());
		timeoutHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!AdManager.isInterstitialLoaded()) {
					adTimedOut = true;
					// Runs only if no ad has loaded within 7000 ms; adTimedOut then makes
					// onAdLoaded do nothing.
					AdManager.showInterstitial();
					startMainActivity.run();
					timeoutHandler = null;
				}
			}
		}, 7000);
	}
}
