/*
 * Keeps the program's current day, day stage and adjusted calendar date in static fields that
 * every caller shares, and rebuilds them from per-day records in PrefsStore. Each record holds a
 * date stamp, a stage and a count; these feed the day checks in computeDayIndex and checkDayStart.
 * Date-keyed preference flags make greetings and therapist messages appear once per day. The class
 * also wraps purchases, ad consent and screen launches. The date fields must be refreshed by
 * updateTodayDate, and currentDay set by computeDayIndex or finishStep, before day records are
 * written, since loadDayRecord stamps the record at currentDay with those fields.
 */
package com.dalmero.stoptabaco;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appsflyer.AppsFlyerLib;
import com.dalmero.stoptabaco.firebase.AnalyticsHelper;
import com.dalmero.stoptabaco.firebase.RemoteConfigFlags;
import com.dalmero.stoptabaco.screens.book.BookActivity;
import com.dalmero.stoptabaco.screens.menu.MenuActivity;
import com.dalmero.stoptabaco.screens.test.TestActivity;
import com.dalmero.stoptabaco.ui.MessageDialog;
import com.dalmero.stoptabaco.ui.TherapistDialog;
import com.dalmero.stoptabaco.ui.listbox.ListBox;
import com.dalmero.stoptabaco_free.R;

import app.privacy.PrivacyDialog;
import app.core.ads.request.AdRequestBuilder;
import app.core.ads.request.AdRequestFactory;
import app.billing.PurchaseManager;
import app.consent.ConsentHelper;
import app.io.FileUtils;
import app.util.DateUtils;
import app.util.FeatureFlags;
import app.util.ObjectRegistry;
import common.core.util.requests.BillingHelper;

import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ProgramHelper {
   /**
    * Passed to purchaseWithCallback, which reports true only when the purchase flow returns error
    * code 0.
    */
   public interface BooleanCallback {
      void onResult(boolean result);
   }

   // Slots 0-2: current date (day, month, year); slots 3-5: the following date
   public static int[] dateStates = new int[6];
   /**
    * Filled by updateDailyCount from the stored record of currentDay.
    */
   public static int dailyCount;
   /**
    * Zero-based program day: finishStep sets it to 0, and computeDayIndex sets it to the last done
    * day or the one after it.
    */
   public static int currentDay;
   /**
    * Stage of the current day, from 0 up to 4; setDayStage only raises it and advanceStage caps it
    * at 4.
    */
   public static int dayStage;
   /**
    * dayOfMonth, currentMonth (0-based, as in Calendar) and currentYear are written only by
    * updateTodayDate and hold the adjusted date from getToday.
    */
   public static int dayOfMonth;
   public static int currentMonth;
   public static int currentYear;
   public static int quitDay;
   public static int quitYear;
   /**
    * checkDayStart copies currentDay here when the daily greeting key changes, or while this is
    * -1.
    */
   public static int greetingDay;
   public static boolean advicePending;
   public static int quitMonth;
   /**
    * Indexed as [smoker profile][plus-day][program day] by getDailyObjective; there are five
    * profiles with three rows each, rows differ in length, and every row opens with seven -1
    * entries.
    */
   public static final int[][][] scheduleTable = new int[][][]{{{-1, -1, -1, -1, -1, -1, -1, 5, 5, 5, 5, 5, 5, 5, 3, 3, 3, 3, 3, 2, 1, 0}, {-1, -1, -1, -1, -1, -1, -1, 5, 5, 5, 5, 5, 5, 5, 3, 3, 3, 3, 3, 3, 3, 2, 1, 0}, {-1, -1, -1, -1, -1, -1, -1, 5, 5, 5, 5, 5, 5, 5, 3, 3, 3, 3, 3, 3, 3, 3, 2, 2, 1, 0}}, {{-1, -1, -1, -1, -1, -1, -1, 12, 12, 12, 12, 12, 12, 12, 8, 8, 8, 8, 8, 8, 8, 4, 4, 4, 4, 3, 2, 1, 0}, {-1, -1, -1, -1, -1, -1, -1, 12, 12, 12, 12, 12, 12, 12, 8, 8, 8, 8, 8, 8, 8, 4, 4, 4, 4, 4, 3, 3, 2, 1, 0}, {-1, -1, -1, -1, -1, -1, -1, 12, 12, 12, 12, 12, 12, 12, 8, 8, 8, 8, 8, 8, 8, 4, 4, 4, 4, 4, 4, 4, 4, 3, 2, 1, 0}}, {{-1, -1, -1, -1, -1, -1, -1, 18, 18, 18, 18, 18, 18, 18, 12, 12, 12, 12, 12, 10, 8, 6, 6, 5, 4, 3, 2, 1, 0}, {-1, -1, -1, -1, -1, -1, -1, 18, 18, 18, 18, 18, 18, 18, 12, 12, 12, 12, 12, 10, 8, 6, 6, 6, 6, 5, 4, 3, 2, 1, 0}, {-1, -1, -1, -1, -1, -1, -1, 18, 18, 18, 18, 18, 18, 18, 12, 12, 12, 12, 12, 10, 8, 6, 6, 6, 6, 6, 6, 5, 4, 3, 2, 1, 0}}, {{-1, -1, -1, -1, -1, -1, -1, 24, 24, 24, 24, 24, 24, 24, 16, 16, 16, 16, 14, 12, 10, 8, 8, 5, 4, 3, 2, 1, 0}, {-1, -1, -1, -1, -1, -1, -1, 24, 24, 24, 24, 24, 24, 24, 16, 16, 16, 16, 14, 12, 10, 8, 8, 7, 6, 5, 4, 3, 2, 1, 0}, {-1, -1, -1, -1, -1, -1, -1, 24, 24, 24, 24, 24, 24, 24, 16, 16, 16, 16, 14, 12, 10, 8, 8, 8, 8, 7, 6, 5, 4, 3, 2, 1, 0}}, {{-1, -1, -1, -1, -1, -1, -1, 30, 30, 30, 30, 30, 30, 30, 22, 22, 22, 22, 22, 22, 22, 15, 15, 15, 15, 15, 11, 11, 7, 6, 5, 4, 3, 2, 1, 0}, {-1, -1, -1, -1, -1, -1, -1, 30, 30, 30, 30, 30, 30, 30, 22, 22, 22, 22, 22, 22, 22, 15, 15, 15, 15, 11, 11, 11, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0}, {-1, -1, -1, -1, -1, -1, -1, 30, 30, 30, 30, 30, 30, 30, 22, 22, 22, 22, 22, 22, 22, 15, 15, 15, 15, 11, 11, 11, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0}}};
   public static final int[][] stageIntervals = new int[][]{{5, 3, 0}, {12, 8, 4, 0}, {18, 12, 6, 0}, {24, 16, 8, 0}, {30, 22, 15, 11, 0}};
   public static final int[] stageLengths = new int[]{21, 28, 28, 28, 35};
   /**
    * Index 0 to 4, read by getTaskColor; buttonSelectors has only four entries, so setButtonTheme
    * takes index 0 to 3 for buttons.
    */
   public static final int[] taskColors = new int[]{R.color.daily_task_0, R.color.daily_task_1, R.color.daily_task_2, R.color.daily_task_3, R.color.app_color};
   public static final int[] buttonSelectors = new int[]{R.drawable.app_button_selector0, R.drawable.app_button_selector1, R.drawable.app_button_selector2, R.drawable.app_button_selector3};

   public static final int[] roundedDrawables = new int[]{R.drawable.solid_rounded0, R.drawable.solid_rounded1, R.drawable.solid_rounded2, R.drawable.solid_rounded3, R.drawable.solid_rounded4};

   /**
    * Builds a yyyyMMdd-like key with the 0-based month, so 3 March 2024 at 02:00 counts as 2 March
    * and gives "20240202"; only equality matters, so the odd month is harmless.
    */
   private static String getTodayKey() {
      updateTodayDate();
      return String.format("%04d%02d%02d", currentYear, currentMonth, dayOfMonth);
   }

   public static String getStringValue(String key) {
      // Depends on a current BaseActivity being registered; the lookup is delegated to it.
      return getCurrentActivity().getStringValue(key);
   }

   public static Context getContext() {
      return StopTabacoApp.getContext();
   }

   public static void applyConsent() {
      // Reapplies the consent state held by the ad request factory; the privacy dialog calls this
      // when it is dismissed.
      ConsentHelper.applyConsentInfo(AdRequestFactory.getInstance(StopTabacoApp.getContext()).getConsentInfo());
   }

   public static AdRequestBuilder createAdRequestBuilder(Context context) {
      AdRequestBuilder builder = new AdRequestBuilder(context);
      builder.setPublisherId("pub-0000000000000000");
      builder.setConsentRequired(RemoteConfigFlags.isConsentRequired());
      builder.setMode(2);
      return builder;
   }

   public static BillingHelper createBillingHelper(Activity activity) {
      // The billing helper is simply the built ad request builder, so it carries the same consent
      // settings.
      return createAdRequestBuilder(activity).build();
   }

   public static PrivacyDialog createPrivacyDialog(Context context) {
      PrivacyDialog.Builder builder = new PrivacyDialog.Builder(context);
      builder.setUrl(RemoteConfigFlags.getPrivacyUrl());
      builder.setDismissListener(ProgramHelper::applyConsent);
      // The consent options are hidden when remote config does not require consent or when the
      // full version is owned.
      builder.setHideOptions(!RemoteConfigFlags.isConsentRequired() || isFullVersion());
      return builder.create();
   }

   public static void putObjectId(Bundle bundle, String extraName, Object object) {
      // Only the registry's int id goes into the bundle, since a bundle cannot hold an arbitrary
      // object; getBundleObject takes it back out.
      bundle.putInt(extraName, ObjectRegistry.getDefault().put(object));
   }

   public static Object getBundleObject(Bundle bundle, String key) {
      // Removing the entry from both registry and bundle makes each id one-shot: a second read
      // gets whatever the registry returns for a missing id.
      Object object = ObjectRegistry.getDefault().remove(bundle.getInt(key));
      bundle.remove(key);
      return object;
   }

   public static String getStringRes(int resId) {
      return getContext().getString(resId);
   }

   public static int getDrawableId(String key) {
      return getCurrentActivity().getDrawableId(key);
   }

   public static boolean setAppStateOnMain(int state) {
      boolean result;
      // True only when a MainActivity instance exists and accepts the state; callers such as
      // finishStep fall back to storing it in PrefsStore.
      if (MainActivity.activeInstance != null && MainActivity.activeInstance.setAppState(state)) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public static void showDailyMessages() {
      // The key is stamped with today's date, so the block runs at most once per adjusted day.
      if (hasDateChanged("m_bNewDayMessage")) {
         Runnable onClose = null;
         String message = null;
         if (currentDay != PrefsStore.getInstance().getNdayD()) {
            // Past the final program day: the completion message is shown once, and on later days
            // the after-program advice lines rotate.
            if (currentDay > PrefsStore.getInstance().getNdayD()) {
               // Tried before isFirstTimeMessage; both calls always run, so the first-time flag is
               // consumed even when MainActivity refuses state 3.
               boolean completeShown = setAppStateOnMain(3);
               boolean firstTime = isFirstTimeMessage("m_bProgramCompleteMessage");
               if (completeShown && firstTime) {
                  message = getContext().getString(R.string.TXT_PROGRAM_COMPLETE_FMT, getUserName());
                  onClose = new Runnable() {
                     @Override
                     public void run() {
                        // Runs when the therapist dialog closes, after the completion message.
                        MainActivity.activeInstance.showNotifyDialog();
                     }
                  };
               } else {
                  String[] advices = readLocalizedLines("Msg_TerapeutaAfterD");
                  // Stored index of the next advice line; it wraps to 0, so with 4 lines index 3
                  // shows the last line and stores 0.
                  int adviceIndex = PrefsStore.getInstance().getAdviceAfterD();
                  message = String.format(advices[adviceIndex], getUserName());
                  int nextIndex = adviceIndex + 1;
                  if (nextIndex >= advices.length) {
                     nextIndex = 0;
                  }

                  PrefsStore.getInstance().setAdviceAfterD(nextIndex);
               }
            } else if (currentDay > 0 && isNewDayFor("m_bDailyAdvice")) {
               message = String.format(readLocalizedLines("Msg_TerapeutaBeforeD")[currentDay - 1], getUserName());
            }
         } else {
            // On the final day itself no message is queued; only the app state changes.
            setAppStateOnMain(2);
         }

         if (message != null) {
            TherapistDialog.enqueue(message, onClose);
         }
      }

   }

   public static boolean showTaskCompleted() {
      // Fires only once the day's stage reached 4, never on the final program day, and at most
      // once per adjusted date.
      if (dayStage == 4 && currentDay != PrefsStore.getInstance().getNdayD() && hasDateChanged("m_bShowTaskCompleted")) {
         TherapistDialog.show(R.string.TXT_MSG_TASK_COMPLETED, new Runnable() {
            @Override
            public void run() {
               ProgramHelper.isFullVersion();
            }
         });
         return true;
      } else {
         return false;
      }
   }

   public static boolean isFullVersion() {
      return PrefsStore.getInstance().isFullVersion();
   }

   public static BaseActivity getCurrentActivity() {
      return BaseActivity.getCurrent();
   }

   public static void clearFlag(String key) {
      PrefsStore.getInstance().removeKey(key);
   }

   public static void purchaseProVersion(final String channel) {
      purchaseWithCallback(channel, null);
   }

   public static void purchaseWithCallback(final String channel, final BooleanCallback callback) {
      // The SKU string is read twice: once to start the flow and again to check ownership after a
      // success.
      PurchaseManager.startPurchase(getCurrentActivity(), getStringRes(R.string.sku_pro_upgrade), (purchaseManager, errorCode) -> {
         boolean purchased = errorCode == 0;
         if (purchased) {
            boolean checkPro = purchaseManager.hasItem(getStringRes(R.string.sku_pro_upgrade));
            // Full version follows the ownership check, not just the success code, while the
            // callback below still gets the success code.
            setFullVersion(checkPro);
            Map<String, Object> params = new HashMap<>();
            params.put("af_channel", channel);
            params.put("af_content_type", "premium");
            params.put("af_content_id", "pro_version");
            params.put("af_revenue", 3.4);
            params.put("af_currency", "EUR");
            AppsFlyerLib.getInstance().logEvent(StopTabacoApp.getContext(), "af_purchase", params);
         }
         // A null callback is allowed; purchaseProVersion passes null.
         if (callback != null) callback.onResult(purchased);
      });
   }

   public static Calendar getToday() {
      return getCalendar(true);
   }

   // Hours before 3 AM still count as the previous day
   public static Calendar getCalendar(boolean nightBelongsToPreviousDay) {
      Calendar calendar = Calendar.getInstance();
      if (nightBelongsToPreviousDay && calendar.get(Calendar.HOUR_OF_DAY) < 3) {
         calendar.add(Calendar.DATE, -1);
      }

      return calendar;
   }

   public static Intent createPickImageIntent() {
      Intent intent = (new Intent(Intent.ACTION_PICK)).setType("image/*");
      // ACTION_PICK is kept when some app handles it; otherwise the more general GET_CONTENT is
      // used with the same image type.
      if (!getCurrentActivity().canResolveIntent(intent)) {
         intent.setAction(Intent.ACTION_GET_CONTENT);
      }

      return intent;
   }

   public static Intent createPickAudioIntent() {
      return (new Intent(Intent.ACTION_GET_CONTENT)).setType("audio/*");
   }

   public static boolean markStepDone(int step) {
      String stepName = null;
      // Steps only move forward: a step at or below the stored one returns false and logs nothing.
      if (PrefsStore.getInstance().getLockedFirstStep() < step) {
         if (step != 1) {
            if (step != 2) {
               if (step == 3) {
                  stepName = "thirdStepDone";
               }
            } else {
               stepName = "secondStepDone";
            }
         } else {
            stepName = "firstStepDone";
         }

         // Step 4, used by finishStep, has no event name, so it is stored without logging.
         if (stepName != null) {
            AnalyticsHelper.logAppEvent(stepName);
         }
         PrefsStore.getInstance().setLockedFirstStep(step);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Ends the first steps: the last step is done, today is stamped as program day 0, the app
    * moves to the given state, the daily reminders are set and MainActivity comes back.
    */
   public static void finishStep(int state) {
      markStepDone(4);
      updateTodayDate();
      currentDay = 0;
      PrefsStore.getInstance().setNdaysDone(0);
      loadDayRecord(0);
      // Stored directly only when MainActivity is absent or rejects the state.
      if (!setAppStateOnMain(state)) {
         PrefsStore.getInstance().setAppState(state);
      }
      // A new plan replaces the reminders of any earlier one.
      Notifications.cancelAll(getContext());
      Notifications.scheduleAllDailyReminders(getContext(), false);
      ScreenActivity.openMainActivity(getCurrentActivity());
   }

   public static String getUserName() {
      return PrefsStore.getInstance().getUsername();
   }

   public static int checkDayStart(final int reason, final Runnable action) {
      updateTodayDate();
      // Also sets currentDay and dayStage; a negative result means the clock is earlier than the
      // last stored day.
      int daysPassed = computeDayIndex();
      // Read and stamped on every call, so the greeting can show only on the first call of a day.
      boolean showSaludo = hasDateChanged("m_bShowSaludo");
      boolean showGreeting;
      // On day 0 with no days passed there is no greeting; it needs a later day or a date change.
      if ((daysPassed > 0 || currentDay > 0 && daysPassed == 0) && showSaludo) {
         showGreeting = true;
      } else {
         showGreeting = false;
      }
      boolean handled = false;

      if (showSaludo || greetingDay == -1) {
         greetingDay = currentDay;
      }

      // A date earlier than the stored record shows an error, and the action then runs only from
      // the dialog's button.
      if (daysPassed < 0) {
         DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               if (action != null) {
                  action.run();
               }

            }
         };

         MessageDialog.showWithRes(R.string.TXT_DATE_ERROR, R.string.TXT_ERROR_FECHA, onClickListener);
         handled = true;
      } else if (showGreeting && showSaludo && currentDay <= PrefsStore.getInstance().getNdayD()) {
         AnalyticsHelper.logAppEvent("openDay_" + (currentDay + 1));
         if (currentDay != PrefsStore.getInstance().getNdayD()) {
            // Checked in this order: day 7 wins over a long absence, then 10 or more days away,
            // then a count message for 2 to 9 days, then a plain greeting.
            if (currentDay == 7) {
               TherapistDialog.show(R.string.TXT_MSG_CONTROL_CONSUMO, action);
            } else if (daysPassed >= 10) {
               TherapistDialog.show(R.string.TXT_MSG_MORE_9DAYS, action);
            } else {
               String message;
               if (daysPassed >= 2) {
                  message = getFormattedString(R.string.TXT_MSG_OPEN_FMT, daysPassed);
               } else {
                  message = getFormattedString(R.string.TXT_MSG_SALUDO_FMT, PrefsStore.getInstance().getUsername());
               }

               TherapistDialog.enqueue(message, action);
            }

            handled = true;
         }
      }

      // Runs the action directly only when no dialog was given it, so the action runs once in
      // every path.
      if (!handled && action != null) {
         action.run();
      }

      return daysPassed;
   }

   /**
    * A positive daysPassed resets the stored count to 0 before dailyCount is read back; daysPassed
    * itself is not stored.
    */
   public static void updateDailyCount(int daysPassed) {
      // computeDayIndex has already moved currentDay to the new day, so this marks it done and
      // clears its count.
      if (daysPassed > 0) {
         PrefsStore.getInstance().setNdaysDone(currentDay);
         setDailyCount(0);
      }

      dailyCount = getCigarettesSmoked(currentDay);
   }

   public static int computeDayIndex() {
      updateTodayDate();
      // The last day marked done is the reference; its record's date stamp says when that day was
      // last used.
      int lastDay = PrefsStore.getInstance().getNdaysDone();
      PrefsStore.DataProgram record = PrefsStore.getInstance().getDataProgram(lastDay);
      byte recordDay = record.day;
      byte recordMonth = record.month;
      int recordYear = 2000 + record.yearOffset;
      int comparison = compareDates(recordDay, recordMonth, recordYear, dayOfMonth, currentMonth, currentYear);
      int result;
      // A record with day, month and yearOffset all 0 was never stamped, since Calendar days start
      // at 1, so the program restarts at day 0.
      if (recordDay == 0 && recordMonth == 0 && recordYear == 2000) {
         currentDay = 0;
         dayStage = 0;
         result = 0;
      } else if (comparison == 0) {
         currentDay = lastDay;
         dayStage = record.stage;
         result = 0;
      } else {
         // Positive when today is later: a record of 10 March read on 13 March gives 3, yet
         // currentDay moves on by only one.
         result = daysUntilDate(recordDay, recordMonth, recordYear, dayOfMonth, currentMonth, currentYear);
         if (comparison < 0) {
            // Today earlier than the record means the clock went back; currentDay and dayStage are
            // left unchanged.
            result = -1;
         } else {
            currentDay = lastDay + 1;
            dayStage = 0;
         }
      }

      return result;
   }

   // Returns 1 if the second date is later, -1 if it is earlier, 0 if equal
   public static int compareDates(int day1, int month1, int year1, int day2, int month2, int year2) {
      int result;
      if (year2 > year1) {
         result = 1;
      } else if (year2 < year1) {
         result = -1;
      } else if (month2 > month1) {
         result = 1;
      } else if (month2 < month1) {
         result = -1;
      } else if (day2 > day1) {
         result = 1;
      } else if (day2 < day1) {
         result = -1;
      } else {
         result = 0;
      }

      return result;
   }

   public static int daysUntilDate(int fromDay, int fromMonth, int fromYear, int toDay, int toMonth, int toYear) {
      // Walks one day at a time from the earlier date to the later one through the shared
      // dateStates array, so calls must not overlap.
      int direction = compareDates(fromDay, fromMonth, fromYear, toDay, toMonth, toYear);
      if (direction > 0) {
         dateStates[0] = fromDay;
         dateStates[1] = fromMonth;
         dateStates[2] = fromYear;
      } else {
         // Equal dates give 0 without touching dateStates.
         if (direction >= 0) {
            return 0;
         }

         // The dates are swapped so the loop always walks forward, and the sign of direction
         // restores the order: 30 Jan to 2 Feb gives 3, the reverse gives -3.
         dateStates[0] = toDay;
         dateStates[1] = toMonth;
         dateStates[2] = toYear;
         toDay = fromDay;
         toMonth = fromMonth;
         toYear = fromYear;
      }

      int days;
      for (days = 0; compareDates(dateStates[0], dateStates[1], dateStates[2], toDay, toMonth, toYear) > 0; ++days) {
         nextDate(dateStates);
         shiftDateStates();
      }

      return direction * days;
   }

   // Writes the day after date[0..2] (day, 0-based month, year) into date[3..5]
   public static void nextDate(int[] date) {
      int day = date[0];
      int month = date[1];
      int year = date[2];
      int newDay = 1;
      int newMonth = 0;
      // getDaysInMonth is given the 1-based month; past the last day the date rolls to day 1 of
      // the next month.
      if (day + 1 > DateUtils.getDaysInMonth(month + 1, year)) {
         // Rolling past December keeps newMonth at 0 and bumps the year, so 31 Dec 2023 becomes 1
         // Jan 2024 (1, 0, 2024).
         if (month + 1 > Calendar.DECEMBER) {
            ++year;
         } else {
            newMonth = month + 1;
         }
      } else {
         newDay = day + 1;
         newMonth = month;
      }

      date[3] = newDay;
      date[4] = newMonth;
      date[5] = year;
   }

   public static void advanceDates(int[] dates, int iterations) {
      // Advances the date in place by iterations days, using slots 3 to 5 as scratch, so the array
      // needs at least six entries.
      for (int i = 0; i < iterations; i++) {
         nextDate(dates);
         dates[0] = dates[3];
         dates[1] = dates[4];
         dates[2] = dates[5];
      }
   }

   public static void openBook(Activity activity, String title, String filename) {
      openBookWithAction(activity, title, filename, null);
   }

   public static void openBookWithAction(Activity activity, String title, String filename, Runnable onBackAction) {
      openBookWithBundle(activity, title, filename, onBackAction, null);
   }

   public static void openBookWithBundle(Activity activity, String title, String filename, Runnable onBackAction, Bundle extras) {
      Intent intent = new Intent(activity, BookActivity.class);
      intent.putExtra("com.dalmero.stoptabaco_free.EXTRA_TITLE", title);
      intent.putExtra("com.dalmero.stoptabaco_free.EXTRA_TEXT", filename);
      if (onBackAction != null) {
         // A Runnable cannot travel in an Intent, so only its registry id is passed;
         // ScreenActivity reads it back under this key.
         intent.putExtra(ScreenActivity.EXTRA_NEXT_ACTION, ObjectRegistry.getDefault().put(onBackAction));
      }

      if (extras != null) {
         // Applied last, so entries in extras replace the title or text extras when their keys
         // match.
         intent.putExtras(extras);
      }

      activity.startActivity(intent);
   }

   public static boolean shouldShowUpgrade() {
      return shouldShowUpgradeForDay(currentDay);
   }

   public static boolean shouldShowUpgradeForDay(int day) {
      boolean result = false;
      // With the remote flag off no upgrade is offered, whatever the day or version.
      if (!RemoteConfigFlags.isRewarderAdsAfterWeek()) return false;
      if (!isFullVersion() && day >= getFreeDayThreshold()) {
         result = true;
      }

      return result;
   }

   public static int getFreeDayThreshold() {
      return PrefsStore.getInstance().getFreeDays();
   }

   public static void openMenu(Activity activity, ListBox listBox, String title, Runnable onBackAction, Runnable onShowAction) {
      Intent intent = new Intent(activity, MenuActivity.class);
      // Both the list box and the optional actions travel as registry ids, like the actions in
      // openBookWithBundle.
      intent.putExtra("com.dalmero.stoptabaco_free.EXTRA_MENU", ObjectRegistry.getDefault().put(listBox));
      intent.putExtra("com.dalmero.stoptabaco_free.EXTRA_TITLE_MENU", title);
      if (onBackAction != null) {
         intent.putExtra(ScreenActivity.EXTRA_NEXT_ACTION, ObjectRegistry.getDefault().put(onBackAction));
      }

      if (onShowAction != null) {
         intent.putExtra(ScreenActivity.EXTRA_ON_SHOW_ACTION, ObjectRegistry.getDefault().put(onShowAction));
      }

      activity.startActivity(intent);
   }

   public static void openTest(Activity activity, int testId, TestActivity.EndTestListener listener) {
      Intent intent = new Intent(activity, TestActivity.class);
      intent.putExtra("com.dalmero.stoptabaco_free.EXTRA_TEST_ID", testId);
      if (listener != null) {
         intent.putExtra("com.dalmero.stoptabaco_free.EXTRA_END_TEST_ACTION", ObjectRegistry.getDefault().put(listener));
      }

      activity.startActivity(intent);
   }

   public static int getRoundedDrawable(int index) {
      return roundedDrawables[index];
   }

   public static void fillToday(int[] date) {
      Calendar calendar = getToday();
      date[0] = calendar.get(Calendar.DAY_OF_MONTH);
      date[1] = calendar.get(Calendar.MONTH);
      date[2] = calendar.get(Calendar.YEAR);
   }

   public static String formatCurrency(float amount) {
      return NumberFormat.getCurrencyInstance().format(amount);
   }

   // Formats the template and replaces every ${amount} with the amount as currency
   public static String formatCurrencyTemplate(String template, Object... args) {
      // Formats with Locale.ENGLISH so numbers inside ${...} use a dot, which Float.parseFloat
      // needs; the device locale is used only by formatCurrency.
      String formatted = String.format(Locale.ENGLISH, template, args);
      StringBuilder builder = new StringBuilder(formatted.length());

      int start = 0;
      int open;
      // Each ${3.5} is cut out and replaced by 3.5 formatted as the device currency; text around
      // the markers is copied as is.
      while ((open = formatted.indexOf("${", start)) != -1) {
         builder.append(formatted.substring(start, open));
         int close = formatted.indexOf("}", open + 2);
         builder.append(formatCurrency(Float.parseFloat(formatted.substring(open + 2, close))));
         start = close + 1;
      }

      if (start < formatted.length()) {
         builder.append(formatted.substring(start));
      }

      return builder.toString();
   }

   public static String formatDate(int day, int month, int year) {
      Calendar calendar = Calendar.getInstance();
      calendar.set(year, month, day);
      // The month is 0-based, as in Calendar.
      return SimpleDateFormat.getDateInstance(DateFormat.SHORT).format(calendar.getTime());
   }

   private static String fixFormatSpecifiers(String text) {
      // Turns %@ into %s so the asset text can be used with String.format, and unescapes
      // backslash-quoted double quotes.
      if (text.contains("%@")) {
         text = text.replace("%@", "%s");
      }

      if (text.contains("\\\"")) {
         text = text.replace("\\\"", "\"");
      }

      return text;
   }

   public static int getAppState() {
      return PrefsStore.getInstance().getAppState();
   }

   public static String getFormattedString(int resId, Object... args) {
      return getContext().getString(resId, args);
   }

   public static String getLocalizedPath(String name) {
      // Assets live in a folder named by the language string resource, such as <language>/name.
      return String.format("%s/%s", getContext().getString(R.string.language), name);
   }

   public static void setDailyCount(int count) {
      // Also marks currentDay as the last done day and restamps its record with today's date
      // before saving the new count.
      int day = currentDay;
      PrefsStore.getInstance().setNdaysDone(day);
      PrefsStore.DataProgram record = loadDayRecord(day);
      // Kept in one byte: values up to 255 round-trip through getCigarettesSmoked, and larger
      // counts wrap.
      record.cigarettes = (byte) count;
      PrefsStore.getInstance().setDataProgram(day, record);
   }

   public static int getCigarettesSmoked(int day) {
      int count = PrefsStore.getInstance().getDataProgram(day).cigarettes;
      // Stored as a signed byte
      if (count < 0) {
         // A stored 200 reads back as -56, and adding 256 gives 200 again.
         count += 256;
      }

      return count;
   }

   public static void setFullVersion(boolean fullVersion) {
      PrefsStore.getInstance().setFullVersion(fullVersion);
      if (MainActivity.activeInstance != null) {
         MainActivity.activeInstance.updateSideMenu();
      }

      // Checked after saving, so the broadcast goes out only when the stored flag is now on.
      if (isFullVersion()) {
         LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("UpdatedToFullVersionNotification"));
      }

      // The feature flag follows the argument in both directions.
      FeatureFlags.setEnabled(getContext(), "AppFeatureAllFeatures", fullVersion);
   }

   public static void setDayStage(int stage) {
      int day = currentDay;
      // Stages never go back: a lower or equal stage leaves the record and dayStage untouched.
      if (dayStage < stage) {
         PrefsStore.DataProgram prog = loadDayRecord(day);
         dayStage = stage;
         prog.stage = (byte) stage;
         PrefsStore.getInstance().setDataProgram(day, prog);
      }

   }

   public static void advanceStage() {
      int day = currentDay;
      PrefsStore.DataProgram record = loadDayRecord(day);
      // Before day 28 the stage rises by one up to 4; from day 28 on the record's stage is set
      // straight to 4.
      if (currentDay < 28) {
         int stage = dayStage;
         if (stage < 4) {
            dayStage = stage + 1;
         }

         record.stage = (byte) dayStage;
      } else {
         record.stage = 4;
      }

      PrefsStore.getInstance().setDataProgram(day, record);
   }

   // Stamps the record of the given day with today's date and saves it
   public static PrefsStore.DataProgram loadDayRecord(int day) {
      // Every call rewrites the date stamp, which is what computeDayIndex later compares with
      // today.
      PrefsStore.DataProgram record = PrefsStore.getInstance().getDataProgram(day);
      record.day = (byte) dayOfMonth;
      record.month = (byte) currentMonth;
      // The year is kept as an offset from 2000 in one byte, and computeDayIndex adds 2000 back.
      record.yearOffset = (byte) (currentYear - 2000);
      PrefsStore.getInstance().setDataProgram(day, record);
      return record;
   }

   public static void updateTodayDate() {
      // Uses the adjusted date, so before 03:00 these fields still hold the previous day.
      Calendar calendar = getToday();
      dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
      currentMonth = calendar.get(Calendar.MONTH);
      currentYear = calendar.get(Calendar.YEAR);
   }

   public static void shiftDateStates() {
      // Makes the day computed by nextDate the new start date for the next step of the walk.
      dateStates[0] = dateStates[3];
      dateStates[1] = dateStates[4];
      dateStates[2] = dateStates[5];
   }

   public static String[] readLocalizedLines(String assetName) {
      String[] lines = null;

      try {
         // Any failure, including a missing asset, is swallowed and yields null, so callers that
         // index the result need the asset to exist.
         assetName = String.format("%s.txt", getLocalizedPath(assetName));
         lines = FileUtils.readAssetLines(getContext(), assetName);

         for (int i = lines.length - 1; i >= 0; --i) {
            lines[i] = fixFormatSpecifiers(lines[i]);
         }
      } catch (Exception ignored) {
      }

      return lines;
   }

   public static String readTextAsset(String assetName) {
      String text = null;

      try {
         assetName = String.format("%s.txt", getLocalizedPath(assetName));
         text = FileUtils.readAssetText(getContext(), assetName);
         text = fixFormatSpecifiers(text);
      } catch (IOException e) {
         e.printStackTrace();
      }

      return text;
   }

   public static boolean isFirstTimeMessage(String key) {
      boolean firstTime = true;

      try {
         // A failed read counts as first time; the flag is then set to true in every case, so only
         // the first call returns true.
         firstTime = !PrefsStore.getInstance().getBoolean(key);
      } catch (Exception ignored) {
      }

      PrefsStore.getInstance().putBoolean(key, true);
      return firstTime;
   }

   public static boolean hasDateChanged(String key) {
      return checkDateChanged(key, true);
   }

   public static boolean checkDateChanged(String key, boolean update) {
      // With update true the key is restamped even when nothing changed, so the next call on the
      // same adjusted day returns false.
      String todayKey = getTodayKey();
      String stored = PrefsStore.getInstance().getString(key);
      boolean changed;
      // A missing stored value counts as a change.
      if (stored == null || !stored.equals(todayKey)) {
         changed = true;
      } else {
         changed = false;
      }

      if (update) {
         PrefsStore.getInstance().putString(key, todayKey);
      }

      return changed;
   }

   public static boolean isNewDayFor(String key) {
      // A stored day below currentDay, or no stored value (default -1), counts as new; the stored
      // day is then set to currentDay.
      boolean changed = PrefsStore.getInstance().getIntOrDefault(key, -1) < currentDay;
      PrefsStore.getInstance().putInt(key, currentDay);
      return changed;
   }

   public static int getButtonSelector(int index) {
      return buttonSelectors[index];
   }

   public static int getTaskColor(int index) {
      return getContext().getResources().getColor(taskColors[index]);
   }

   public static void setButtonTheme(View view, int index) {
      int background;
      // Button is itself a TextView, so buttons are checked first; plain TextViews only get a text
      // color and other views a rounded background.
      if (!(view instanceof Button) && !(view instanceof ImageButton)) {
         if (view instanceof TextView) {

            ((TextView) view).setTextColor(getTaskColor(index));
            return;
         }

         background = getRoundedDrawable(index);
      } else {
         background = getButtonSelector(index);
      }

      view.setBackgroundResource(background);
   }

   /**
    * The final program day and the days after it give 0 without looking at the table. Any earlier
    * day lies inside the row chosen by smoker profile and plus-day.
    */
   public static int getDailyObjective(int day) {
      int objective = 0;
      if (day < PrefsStore.getInstance().getNdayD()) {
         // For example, profile 0, plus-day 0 and day 14 gives 3, and days 0 to 6 give -1.
         objective = scheduleTable[PrefsStore.getInstance().getSmokerProfile()][PrefsStore.getInstance().getSmokerPlusDay()][day];
      }
      return objective;
   }
}
