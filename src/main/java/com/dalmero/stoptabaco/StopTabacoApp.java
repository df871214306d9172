/*
 * Application class that stores itself in a static field for code with no Context. When the
 * process starts, it sets up purchases, consent, remote config and AppsFlyer, in that order.
 */
package com.dalmero.stoptabaco;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.dalmero.stoptabaco.firebase.AnalyticsHelper;
import com.dalmero.stoptabaco.firebase.RemoteConfigFlags;

import androidx.multidex.MultiDexApplication;

import app.billing.PurchaseManager;
import app.consent.ConsentHelper;

public class StopTabacoApp extends MultiDexApplication
{
	private static StopTabacoApp instance; // For any place that doesn't have a valid Context reference.

	public static Context getContext() {
		return instance;
	}

	private void initAppsFlyer(){
		String appsFlyerDevKey = "YOUR_APPSFLYER_DEV_KEY";

		// Initialize AppsFlyer
		AppsFlyerLib.getInstance().init(appsFlyerDevKey, null, getApplicationContext());
		AppsFlyerLib.getInstance().start(this);

		// Once the analytics token is fetched, it becomes the AppsFlyer customer user id.
		AnalyticsHelper.fetchToken((token) -> {
			AppsFlyerLib.getInstance().setCustomerUserId(token);
		});
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so getContext returns the application to any code that runs after this point.
		instance = this;
		PurchaseManager.init(this);
		ConsentHelper.init(this);
		RemoteConfigFlags.fetchRemoteConfig();
		initAppsFlyer();
	}
}
