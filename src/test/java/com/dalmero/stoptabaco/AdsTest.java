/*
 * Checks that ads appear for free users and not in the full version. interstitialShown starts an
 * action and then steps the main looper one task at a time. It watches AdManager's loaded flag and
 * treats a fall from loaded to not loaded as an interstitial being used. banner and
 * openCalculatorBanner find the banner view in the calculator screen. The test then walks the
 * splash, book, crisis and guess screens, each of which should use an ad.
 */
package com.dalmero.stoptabaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalmero.stoptabaco.screens.book.BookActivity;
import com.dalmero.stoptabaco.screens.calculator.CalculatorActivity;
import com.dalmero.stoptabaco.screens.crisis.CrisisFXActivity;
import com.dalmero.stoptabaco.screens.dailytasks.GuessActivity;
import com.dalmero.stoptabaco.screens.firststeps.FirstStepsFragment;
import com.dalmero.stoptabaco.ui.AppBanner;
import com.dalmero.stoptabaco.ui.TherapistDialog;
import com.dalmero.stoptabaco_free.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.ads.AdManager;

public class AdsTest extends AppTestBase {

    // true when a loaded interstitial is used up by the trigger or the looper tasks within the seconds
    private static boolean interstitialShown(Runnable trigger, int seconds) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Deadline on the looper clock; tasks scheduled after it are not run.
        long end = SystemClock.uptimeMillis() + seconds * 1000L;
        // Read before the trigger so that an ad used during the trigger itself is caught on the
        // first pass.
        boolean loaded = AdManager.isInterstitialLoaded();
        trigger.run();
        while (true) {
            // Loaded before and not loaded now means the ad was shown; the remaining seconds are
            // idled so its close and reload play out.
            if (loaded && !AdManager.isInterstitialLoaded()) {
                idle(seconds);
                return true;
            }
            // Updated after each task, so a load that finishes during the wait arms the check for
            // the next task.
            loaded = AdManager.isInterstitialLoaded();
            long next = looper.getNextScheduledTaskTime().toMillis();
            // A next time of 0 means nothing is queued; either that or a task past the deadline
            // ends the wait with no ad shown.
            if (next == 0 || next > end)
                return false;
            // One task at a time, so the drop in the loaded flag is seen before a later task could
            // reload and hide it.
            looper.runOneTask();
        }
    }

    private static AppBanner banner(View view) {
        // Depth-first: the view itself, then each child in order; the first AppBanner found wins,
        // or null if there is none.
        if (view instanceof AppBanner)
            return (AppBanner) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AppBanner found = banner(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    private static AppBanner openCalculatorBanner(MainActivity main) {
        shadowOf(main).clickMenuItem(2);
        // Built from the intent the menu started, so the calculator gets the extras it was opened
        // with.
        Activity calculator = Robolectric.buildActivity(CalculatorActivity.class, nextStarted()).setup().get();
        idle(1);
        return banner(calculator.getWindow().getDecorView());
    }

    private static void closeTherapist(GuessActivity guess) {
        dialog(guess, TherapistDialog.TAG).getDialog().findViewById(R.id.closeButton).performClick();
    }

    // Banner once loaded, interstitials at splash, how-to book, crisis and guess; none in the full version
    @Test
    public void adsShowForFreeUsersOnly() {
        // Preferences are set before the splash starts so the app reads them when it starts.
        prefs().setLockedFirstStep(1);
        prefs().setTerapeuta(1);
        // The splash gets ten seconds to load and show its interstitial.
        assertTrue(interstitialShown(() -> start(SplashActivity.class), 10));
        MainActivity main = follow(MainActivity.class);
        AppBanner banner = openCalculatorBanner(main);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A child inside the banner's first child shows that an ad view was actually added, not
        // just made visible.
        assertTrue(((ViewGroup) banner.getChildAt(0)).getChildCount() > 0);

        FirstStepsFragment steps = (FirstStepsFragment) main.getSupportFragmentManager().getFragments().get(0);
        ListView rows = steps.getView().findViewById(R.id.menu);
        // Row 1 of the first-steps list opens the how-to book; finishing that book should use the
        // ad.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        BookActivity book = follow(BookActivity.class);
        assertTrue(interstitialShown(book::finish, 1));

        main.findViewById(R.id.crisisButton0).performClick();
        CrisisFXActivity crisis = follow(CrisisFXActivity.class);
        assertTrue(interstitialShown(crisis.findViewById(R.id.closeButton)::performClick, 1));

        // The guess screen for day 0 is built directly instead of through the daily panel.
        GuessActivity guess = Robolectric.buildActivity(GuessActivity.class, new GuessActivity.GuessDayBuilder(main, 0)).setup().get();
        idle(1);
        closeTherapist(guess);
        idle(2);
        ListView options = guess.findViewById(R.id.menu);
        // Option 0, the answer DailyTasksTest treats as correct; closing the therapist after it is
        // what uses the ad.
        options.performItemClick(options.getChildAt(0), 0, 0);
        idle(1);
        assertTrue(interstitialShown(() -> closeTherapist(guess), 2));

        // The full version hides the banner and stops the crisis screen's close from using an ad.
        ProgramHelper.setFullVersion(true);
        assertEquals(View.GONE, openCalculatorBanner(main).getVisibility());
        main.findViewById(R.id.crisisButton0).performClick();
        crisis = follow(CrisisFXActivity.class);
        assertFalse(interstitialShown(crisis.findViewById(R.id.closeButton)::performClick, 1));
    }
}
