package com.dalmero.stoptabaco.firebase;

import com.google.firebase.remoteconfig.g_2;
import com.dalmero.stoptabaco_free.R;

/**
 * Each flag reads Remote Config by key. Keys must match remote_config_defaults, or the lookup
 * falls back to the library's default value.
 */
public class RemoteConfigFlags {

	public static boolean isAchievementsDisabled()
	{
		return g_2.i().g("disable_achievements");
	}

	public static boolean isFirstStepsOneTab()
	{
		return g_2.i().g("first_steps_one_tab");
	}

	public static boolean isFreeCustomCrisis()
	{
		return g_2.i().g("free_custom_crisis");
	}

	public static boolean isFreePushDDay()
	{
		return g_2.i().g("free_push_d_day");
	}

	/**
	 * The 60L step starts only after the defaults step completes. The final call runs only if that
	 * step succeeded.
	 */
	public static void fetchRemoteConfig()
	{
		g_2 remoteConfig = g_2.i();
		remoteConfig.s(R.xml.remote_config_defaults)
				.b(task -> remoteConfig.d(60L).b(task1 -> {
					if (task1.o()) {
						remoteConfig.b();
					}
				}));
	}

	public static String getPrivacyUrl()
	{
		return g_2.i().k("privacy_url");
	}

	public static boolean isRewarderAdsAfterWeek()
	{
		return g_2.i().g("rewarder_ads_after_week");
	}

	public static boolean isShowInterstitialAfterCrisis()
	{
		return g_2.i().g("show_interstitial_after_crisis");
	}

	public static boolean isShowInterstitialAfterFirstSteps()
	{
		return g_2.i().g("show_interstitial_after_first_steps");
	}

	/**
	 * The key is spelled "intersticial" and must stay that way to match the config.
	 */
	public static boolean isShowSplashInterstitialFirstUse()
	{
		return g_2.i().g("show_splash_intersticial_first_use");
	}

	public static boolean isSkipMotivationTest()
	{
		return g_2.i().g("skip_motivation_test");
	}

	public static boolean isSkipProfileTest() {
		return g_2.i().g("skip_profile_test");
	}

	public static String getWsHost() { return g_2.i().k("stoptabaco_ws_host"); }
}
