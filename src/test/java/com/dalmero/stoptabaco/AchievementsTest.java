/*
 * Covers the Play Games achievements reached from MainActivity. useCalculator triggers the
 * achievement through the calculator screen, and side-menu item 4 asks to view achievements. With
 * Play Games on, that request is a VIEW_ACHIEVEMENTS intent listing the unlocked ids. With the
 * remote flag set, the same steps start nothing.
 */
package com.dalmero.stoptabaco;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dalmero.stoptabaco.screens.book.BookActivity;
import com.dalmero.stoptabaco.screens.calculator.CalculatorActivity;
import com.dalmero.stoptabaco_free.R;
import com.google.android.gms.games.achievement.Achievements;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

public class AchievementsTest extends AppTestBase {

    // opens the calculator from the side menu and computes a cost, which reports its achievement
    private static void useCalculator(MainActivity main) {
        shadowOf(main).clickMenuItem(2);
        // Menu item 2 must start CalculatorActivity, or follow throws.
        CalculatorActivity calculator = follow(CalculatorActivity.class);
        ((EditText) calculator.findViewById(R.id.yearsField)).setText("3");
        ((EditText) calculator.findViewById(R.id.cigCountField)).setText("10");
        ((EditText) calculator.findViewById(R.id.priceField)).setText("5");
        // Three years, ten a day at price 5 give a cost to compute; the result screen is
        // BookActivity.
        calculator.findViewById(R.id.calculateButton).performClick();
        idle(1);
        follow(BookActivity.class);
    }

    // Main connects Play Games, a reported id unlocks, the side menu shows the achievements
    @Test
    public void reportedAchievementShowsInSideMenu() {
        MainActivity main = start(MainActivity.class);
        // One second for the Play Games connection to finish before anything is reported.
        idle(1);
        useCalculator(main);
        shadowOf(main).clickMenuItem(4);
        Intent shown = nextStarted();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shown.getAction());
        // The calculator's id is the only one unlocked, so no other screen has reported one.
        assertArrayEquals(new String[]{"YOUR_ACHIEVEMENT_ID"}, shown.getStringArrayExtra(Achievements.EXTRA_UNLOCKED_IDS));
    }

    // the remote flag disable_achievements keeps Play Games off: nothing unlocks, the menu opens nothing
    @Test
    @SuppressWarnings("unchecked")
    public void disabledByRemoteFlag() throws Exception {
        // The default is put straight into the instance's private defaults map before MainActivity
        // starts, so the flag already reads "true" when Play Games would connect.
        Field defaults = FirebaseRemoteConfig.class.getDeclaredField("defaults");
        defaults.setAccessible(true);
        ((Map<String, String>) defaults.get(FirebaseRemoteConfig.getInstance())).put("disable_achievements", "true");
        MainActivity main = start(MainActivity.class);
        idle(1);
        useCalculator(main);
        shadowOf(main).clickMenuItem(4);
        // A null here means item 4 started no activity at all.
        assertNull(nextStarted());
    }
}
