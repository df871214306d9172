/*
 * Covers the log tab on MainActivity. One test moves from day 0, with no objective and free
 * logging, to day 8, where the objective is 12 and a free user's +1 is stopped by the pro warning
 * until the full version is set. Every change is checked both on screen and in ProgramHelper's
 * stored count. The second test pins where shouldShowUpgradeForDay starts asking. type mimics
 * manual entry: the manual button, then text, then the IME done action.
 */
package com.dalmero.stoptabaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmero.stoptabaco.widget.LogWidgetProvider;
import com.dalmero.stoptabaco_free.R;

import org.junit.Test;

import java.util.List;

public class LogTest extends ProgramTestBase {

    // Log tab: +1 up to 99, typed count (empty reads 0), no objective then the day's objective, pro warning, count colour
    @Test
    public void logTabCountsAgainstObjective() {
        MainActivity activity = startProgram(0);
        EditText count = activity.findViewById(R.id.cigCountText);
        // On day 0 there is no objective, so only the no-objective view shows.
        assertEquals(View.GONE, activity.findViewById(R.id.objectiveView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noObjectiveView).getVisibility());
        assertEquals("0", count.getText().toString());
        activity.findViewById(R.id.opcReg1).performClick();
        assertEquals("1", count.getText().toString());
        assertEquals(1, ProgramHelper.getCigarettesSmoked(0));
        // Each +1 ends with a broadcast addressed to LogWidgetProvider; only the latest one is
        // checked.
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(LogWidgetProvider.class.getName(), sent.get(sent.size() - 1).getComponent().getClassName());
        // An empty entry is stored and shown as 0.
        type(activity, count, "");
        assertEquals("0", count.getText().toString());
        assertEquals(0, ProgramHelper.getCigarettesSmoked(0));
        // 98 plus two +1 presses stays at 99, so the count is capped there.
        type(activity, count, "98");
        activity.findViewById(R.id.opcReg1).performClick();
        activity.findViewById(R.id.opcReg1).performClick();
        assertEquals("99", count.getText().toString());
        assertEquals(99, ProgramHelper.getCigarettesSmoked(0));

        activity = goToDay(8);
        assertEquals(View.GONE, activity.findViewById(R.id.noObjectiveView).getVisibility());
        assertEquals("12", ((TextView) activity.findViewById(R.id.objectiveLabel)).getText().toString());
        assertEquals("0", count.getText().toString());
        // On day 8 a free user cannot type a count, and +1 only brings up the warning.
        assertFalse(count.isEnabled());
        activity.findViewById(R.id.opcReg1).performClick();
        assertEquals(activity.getString(R.string.main_pro_warning), declineProWarning(activity));
        assertEquals("0", count.getText().toString());
        assertEquals(0, ProgramHelper.getCigarettesSmoked(8));

        ProgramHelper.setFullVersion(true);
        idle(1);
        assertTrue(count.isEnabled());
        type(activity, count, "12");
        // A count equal to the objective of 12 keeps the app colour; at 13 it turns red.
        assertEquals(activity.getColor(R.color.app_color), count.getCurrentTextColor());
        activity.findViewById(R.id.opcReg1).performClick();
        assertEquals("13", count.getText().toString());
        assertEquals(Color.RED, count.getCurrentTextColor());
        assertEquals(13, ProgramHelper.getCigarettesSmoked(8));
    }

    // shouldShowUpgradeForDay: free users from the stored free-days count on, never the full version
    @Test
    public void upgradeIsAskedOfFreeUsersFromTheFreeDays() {
        // The default free-days value is 7: day 6 is free and day 7 asks. With 10 stored, day 9 is
        // free and day 10 asks. The full version never asks, even on day 30.
        assertFalse(ProgramHelper.shouldShowUpgradeForDay(6));
        assertTrue(ProgramHelper.shouldShowUpgradeForDay(7));
        prefs().setFreeDays(10);
        assertFalse(ProgramHelper.shouldShowUpgradeForDay(9));
        assertTrue(ProgramHelper.shouldShowUpgradeForDay(10));
        ProgramHelper.setFullVersion(true);
        assertFalse(ProgramHelper.shouldShowUpgradeForDay(30));
    }

    /**
     * Manual entry must give the field focus first; the done action is what commits the text to
     * the stored count.
     */
    private static void type(MainActivity activity, EditText count, String text) {
        activity.findViewById(R.id.opcRegManual).performClick();
        assertTrue(count.hasFocus());
        count.setText(text);
        count.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }
}
