/*
 * Thin accessors over the Firebase Remote Config singleton, each returning one named parameter as
 * a boolean or string. fetchRemoteConfig must run for server values to apply: it loads the in-app
 * defaults from remote_config_defaults, then fetches and activates. Until activation, getters
 * return those defaults, or the library's fallback of false or an empty string for keys missing
 * there.
 */
package com.dalmero.stoptabaco.firebase;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.dalmero.stoptabaco_free.R;

public class RemoteConfigFlags {

	public static boolean isAchievementsDisabled()
	{
		return FirebaseRemoteConfig.getInstance().getBoolean("disable_achievements");
	}

	public static boolean isConsentRequired()
	{
		return FirebaseRemoteConfig.getInstance().getBoolean("consent_required");
	}

	public static boolean isFirstStepsOneTab()
	{
		return FirebaseRemoteConfig.getInstance().getBoolean("first_steps_one_tab");
	}

	public static boolean isFreeCustomCrisis()
	{
		return FirebaseRemoteConfig.getInstance().getBoolean("free_custom_crisis");
	}

	public static boolean isFreePushDDay()
	{
		return FirebaseRemoteConfig.getInstance().getBoolean("free_push_d_day");
	}

	public static void fetchRemoteConfig()
	{
		FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
		// The fetch is chained after the defaults are set, and it runs whether or not that step
		// succeeded, since the listener ignores its task result.
		remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
				.addOnCompleteListener(task -> remoteConfig.fetch(60L).addOnCompleteListener(fetchTask -> {
					if (fetchTask.isSuccessful()) {
						// Fetched values take effect only after activate, so getters called before
						// it completes keep returning the earlier values.
						remoteConfig.activate();
					}
				}));
	}

	public static String getPrivacyUrl()
	{
		return FirebaseRemoteConfig.getInstance().getString("privacy_url");
	}

	public static boolean isRewarderAdsAfterWeek()
	{
		return FirebaseRemoteConfig.getInstance().getBoolean("rewarder_ads_after_week");
	}

	public static boolean isShowInterstitialAfterCrisis()
	{
		return FirebaseRemoteConfig.getInstance().getBoolean("show_interstitial_after_crisis");
	}

	public static boolean isShowInterstitialAfterFirstSteps()
	{
		return FirebaseRemoteConfig.getInstance().getBoolean("show_interstitial_after_first_steps");
	}

	public static boolean isShowSplashInterstitialFirstUse()
	{
		// The key is spelled intersticial and must match the parameter name exactly as written.
		return FirebaseRemoteConfig.getInstance().getBoolean("show_splash_intersticial_first_use");
	}

	public static boolean isSkipMotivationTest()
	{
		return FirebaseRemoteConfig.getInstance().getBoolean("skip_motivation_test");
	}

	public static boolean isSkipProfileTest() {
		return FirebaseRemoteConfig.getInstance().getBoolean("skip_profile_test");
	}

	/**
	 * Returns an empty string when neither the server nor the defaults set this key.
	 */
	public static String getWsHost() { return FirebaseRemoteConfig.getInstance().getString("stoptabaco_ws_host"); }
}
