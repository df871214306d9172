/*
 * Static helpers that send named events to both Firebase Analytics and AppsFlyer, turn
 * feature-flag grants into logged gift events, and cache the Firebase instance-id token. The
 * cached token is a single static field written by fetchToken's callback and by the messaging
 * service's onNewToken, and read by fetchToken to answer at once. logAppEvent, logEvent and
 * logGiftEvent all lead into logEventWithParams, which does the sending.
 */
package com.dalmero.stoptabaco.firebase;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.dalmero.stoptabaco.StopTabacoApp;
import app.util.FeatureFlags;

import androidx.core.util.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AnalyticsHelper {
	private static final String TAG = "AnalyticsHelper";

	public static void fetchToken(final Consumer<String> callback)
	{
		// Once a token is cached, the callback runs at once on the caller's thread. Otherwise it
		// runs later from the task listener, and never if the request fails or yields no result.
		if (cachedToken != null)
		{
			if (callback != null)
			{
				callback.accept(cachedToken);
			}
		}
		else {
			FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
				if (task.isSuccessful()) {
					InstanceIdResult iidResult = task.getResult();

					if (iidResult != null) {
						setCachedToken(iidResult.getToken());
						if (callback != null) {
							callback.accept(cachedToken);
						}
					}
				}
			});
		}
	}


	/**
	 * Null until a token arrives. Package-visible so the messaging service in this package can
	 * update it.
	 */
	static String cachedToken;

	/**
	 * Gift events are named get_<id>, so id week1 is logged as get_week1.
	 */
	public static String toGetKey(String id) { return "get_" + id; }

	public static String getGiftId(Bundle params)
	{
		return params.getString("GIFT_ID");
	}

	public static String getGiftType(Bundle params)
	{
		return params.getString("TYPE");
	}

	public static boolean giveGift(Context context, String id)
	{
		// Logs only when FeatureFlags.enable returns true for this id, and hands that same result
		// back to the caller.
		if (FeatureFlags.enable(context, id))
		{
			Log.d(TAG, "giveGift: " + id);
			logGiftEvent(context, id);
			return true;
		}
		else
		{
			return false;
		}
	}

	public static void logEvent(Context context, String eventName)
	{
		logEventWithParams(context, eventName, null);
	}

	public static void logEventWithParams(Context context, String eventName, Bundle params)
	{
		// A null name sends nothing to either service.
		if (eventName != null)
		{
			FirebaseAnalytics.getInstance(context).logEvent(eventName, params);

			Map<String, Object> afParams = null;
			// AppsFlyer takes a Map, so each Bundle entry is copied by key. With no params it
			// receives null.
			if (params != null)
			{
				Set<String> keys = params.keySet();
				afParams = new HashMap<>(params.size());
				for (String key : keys)
				{
					afParams.put(key, params.get(key));
				}
			}
			AppsFlyerLib.getInstance().logEvent(context, eventName, afParams);
		}
	}

	public static void logAppEvent(String eventName)
	{
		// Uses the application context so callers that hold no Context can still log.
		logEvent(StopTabacoApp.getContext(), eventName);
	}

	public static void logGiftEvent(Context context, String id)
	{
		logEvent(context, toGetKey(id));
	}

	/* package */ static void setCachedToken(String token) {
		cachedToken = token;
	}
}
