/*
 * Persists the program's user data in the "RMS" preferences behind a lazily created singleton,
 * with typed getters and setters over fixed key names. The constructor checks a schema number: any
 * value other than 1, including none on a first run, wipes the store, writes version 1 and seven
 * free days, and keeps only the full-version flag. Each program day is kept as one comma-separated
 * string of five byte fields and is read back into a DataProgram. Reads of absent keys give false,
 * 0 or null.
 */
package com.dalmero.stoptabaco;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore
{
	private static PrefsStore instance;
	private static boolean firstLaunch = true;
	private SharedPreferences prefs;
	private boolean newInstall;
	
	private PrefsStore(Context ctx) {
		prefs = ctx.getSharedPreferences("RMS", Context.MODE_PRIVATE);
		// Taken before a reset can write RMS_VERSION, so it still reports whether the key existed
		// at startup.
		newInstall = !prefs.contains("RMS_VERSION");
		int rmsVersion = prefs.getInt("RMS_VERSION", 0);
		if (rmsVersion != 1)
			resetStore();
	}
	
	/**
	 * Built from StopTabacoApp's static context, so the application's onCreate must have run
	 * before the first call.
	 */
	public static PrefsStore getInstance() {
		if (instance == null)
			instance = new PrefsStore(StopTabacoApp.getContext());
		return instance;
	}
	
	private void upgradeVersion() {
		prefs.edit()
			.putInt("RMS_VERSION", 1)
			.apply();

		setFreeDays(7);
	}

	public void removeKey(String key) {
		prefs.edit().remove(key).apply();
	}

	public void resetStore() {
		// The flag is read before the clear so that the purchase state survives the wipe.
		boolean fullVersion = isFullVersion();
		prefs.edit().clear().apply();
		upgradeVersion();
		setFullVersion(fullVersion);
	}

	/**
	 * Each put commits on its own with apply, which updates the in-memory values at once and
	 * writes to disk in the background, so a get right after a put sees the new value.
	 */
	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}
	
	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public void setFullVersion(boolean value) {
		putBoolean("RMS_FULL_VERSION", value);
	}

	public void setAppState(int value) {
		putInt("RMS_INDEX_APPSTATE", value);
	}

	public void setAdviceAfterD(int value) {
		putInt("RMS_INDEX_CONSEJO_DESPUESD", value);
	}

	public void setCrisisImage(String value) {
		putString("RMS_INDEX_CRISIS_IMAGE", value);
	}

	public void setCrisisMessage(String value) {
		putString("RMS_INDEX_CRISIS_MESSAGE", value);
	}

	public void setCrisisMusic(String value) {
		putString("RMS_INDEX_CRISIS_MUSIC", value);
	}

	public void setCrisisTime(int value) {
		putInt("RMS_INDEX_CRISIS_TIME", value);
	}

	public void setDataProgram(int day, DataProgram programDay) {
		String key = String.format("RMS_INDEX_DATA_PROGRAM_%d", day);
		// Stored as "day,month,yearOffset,stage,cigarettes", for example "5,3,1,2,10";
		// getDataProgram splits it in the same order.
		String value = programDay.day +","+ programDay.month +","+ programDay.yearOffset +","+ programDay.stage +","+ programDay.cigarettes;
		putString(key, value);
	}
	
	public void setSmokerPlusDay(int value) {
		putInt("RMS_INDEX_FUMADOR_PLUSDAYD", value);
	}

	public void setSmokerProfile(int value) {
		putInt("RMS_INDEX_FUMADOR_PROFILE", value);
	}

	public void setLeftSmoke(boolean value) {
		putBoolean("RMS_INDEX_LEFT_SMOKE", value);
	}

	public void setLockedFirstStep(int value) {
		putInt("RMS_INDEX_LOCKED_FIRST_STEP", value);
	}

	public void setNdaysDone(int value) {
		// Writes happen only once firstLaunch is false; until then getNdaysDone derives the value
		// from the stored days.
		if(!firstLaunch)
			putInt("RMS_INDEX_NDAYS_DONE", value);
	}

	public void setNdayD(int value) {
		putInt("RMS_INDEX_NDAY_D", value);
	}

	public void setFreeDays(int value) {
		putInt("RMS_INDEX_NUM_FREE_DAYS", value);
	}

	public void setStartReasonLeave(int index, int value) {
		String key = String.format("RMS_INDEX_START_REASON_LEAVE_%d", index);
		putInt(key, value);
	}

	public void setSwRfmsg(int value) {
		putInt("RMS_INDEX_SW_RFMSG", value);
	}

	public void setTerapeuta(int value) {
		putInt("RMS_INDEX_TERAPEUTA", value);
	}

	public void setUsername(String value) {
		putString("RMS_INDEX_USERNAME", value);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}
	
	public boolean isFullVersion() {
		return getBoolean("RMS_FULL_VERSION");
	}

	public int getAppState() {
		return getInt("RMS_INDEX_APPSTATE");
	}

	public int getAdviceAfterD() {
		return getInt("RMS_INDEX_CONSEJO_DESPUESD");
	}

	public String getCrisisImage() {
		return getString("RMS_INDEX_CRISIS_IMAGE");
	}
	
	public String getCrisisMessage() {
		return getString("RMS_INDEX_CRISIS_MESSAGE");
	}

	public String getCrisisMusic() {
		return getString("RMS_INDEX_CRISIS_MUSIC");
	}

	public int getCrisisTime() {
		return getInt("RMS_INDEX_CRISIS_TIME");
	}

	public DataProgram getDataProgram(int day) {
		String key = String.format("RMS_INDEX_DATA_PROGRAM_%d", day);
		String value = getString(key);
		DataProgram programDay = new DataProgram();
		if(value != null){
			String[] valueArray = value.split(",");
			// Byte.valueOf throws NumberFormatException for text that is not a number or is
			// outside -128 to 127, and a string with fewer than five fields throws
			// ArrayIndexOutOfBoundsException.
			programDay.day = Byte.valueOf(valueArray[0]);
			programDay.month = Byte.valueOf(valueArray[1]);
			programDay.yearOffset = Byte.valueOf(valueArray[2]);
			programDay.stage = Byte.valueOf(valueArray[3]);
			programDay.cigarettes = Byte.valueOf(valueArray[4]);
		}else{
			// A missing day reads as all zeros rather than null, so callers that read its stage
			// see 0.
			programDay.day = programDay.month = programDay.yearOffset = programDay.stage = programDay.cigarettes = 0;
		}
		return programDay;
	}

	public int getSmokerPlusDay() {
		return getInt("RMS_INDEX_FUMADOR_PLUSDAYD");
	}

	public int getSmokerProfile() {
		return getInt("RMS_INDEX_FUMADOR_PROFILE");
	}

	public boolean isLeftSmoke() {
		return getBoolean("RMS_INDEX_LEFT_SMOKE");
	}

	public int getLockedFirstStep() {
		return getInt("RMS_INDEX_LOCKED_FIRST_STEP");
	}

	public int getNdaysDone() {
		if(!firstLaunch)
			return getInt("RMS_INDEX_NDAYS_DONE");
		// While firstLaunch holds, the count comes from probing DATA_PROGRAM_0, _1 and so on until
		// one is missing. With keys 0 to 2 the loop stops at 3 and returns 2; with no keys it
		// returns 0.
		int ndaysDone = -1;
		do{
			String key = String.format("RMS_INDEX_DATA_PROGRAM_%d", ++ndaysDone);
			String value = getString(key);
			if(value == null)
				break;
		}while(true);
		return (ndaysDone!=0) ? ndaysDone-1 : ndaysDone;
	}

	public int getNdayD() {
		return getInt("RMS_INDEX_NDAY_D");
	}

	public int getFreeDays() {
		return getInt("RMS_INDEX_NUM_FREE_DAYS");
	}

	public int getStartReasonLeave(int index) {
		String key = String.format("RMS_INDEX_START_REASON_LEAVE_%d", index);
		return getInt(key);
	}

	public int getSwRfmsg() {
		return getInt("RMS_INDEX_SW_RFMSG");
	}

	public int getTerapeuta() {
		return getInt("RMS_INDEX_TERAPEUTA");
	}

	public String getUsername() {
		return getString("RMS_INDEX_USERNAME");
	}
		
	public boolean hasKey(String key) {
		return prefs.contains(key);
	}
	
	public void removeDataProgram(int day) {
		String key = String.format("RMS_INDEX_DATA_PROGRAM_%d", day);
		prefs.edit().remove(key).apply();
	}
	
	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}
		
	public int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public int getIntOrDefault(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}
		
	public String getString(String key) {
		return prefs.getString(key, null);
	}

	public boolean isNewInstall() {
		return newInstall;
	}
	
	/**
	 * An inner, non-static class, so instances are created through a PrefsStore, as getDataProgram
	 * does.
	 */
	public class DataProgram
	{
		public byte day, month, yearOffset, stage, cigarettes;
	}
}
