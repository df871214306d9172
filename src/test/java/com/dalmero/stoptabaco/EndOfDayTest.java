/*
 * Walks the end-of-day flow on day 8, where the objective is 12. Task button 3 opens
 * ConfirmSmokeActivity, whose title and two-item menu depend on today's count. Item 1 sends the
 * user to LogActivity, where a free user past the free days meets the pro warning until the full
 * version is set. Item 0 then closes the day: StateGraphActivity, the end-of-day message, stage 4
 * in both static and stored state, and unlocked achievements saved in prefs.
 */
package com.dalmero.stoptabaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmero.stoptabaco.screens.dailytasks.ConfirmSmokeActivity;
import com.dalmero.stoptabaco.screens.dailytasks.StateGraphActivity;
import com.dalmero.stoptabaco.screens.log.LogActivity;
import com.dalmero.stoptabaco_free.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class EndOfDayTest extends ProgramTestBase {

    // End of day: menu by today's count, item 1 leads to the log, else the graph with the end-of-day message and achievements
    @Test
    public void endOfDayConfirmsCountThenShowsGraph() {
        startProgram(0);
        MainActivity activity = goToDay(8);
        // Setting stage 3 and cycling the activity gives the panel state that task button 3
        // answers to.
        ProgramHelper.setDayStage(3);
        main.pause().resume();
        activity.findViewById(R.id.taskButton3).performClick();
        main.pause();
        ActivityController<ConfirmSmokeActivity> confirm = open(ConfirmSmokeActivity.class);
        // With nothing logged today the title is the no-smoke text; after one cigarette is logged
        // it becomes the registered-count format with 1.
        assertEquals(activity.getString(R.string.TXT_TODAY_NO_SMOKE), title(confirm.get()));
        ListView menu = confirm.get().findViewById(R.id.menu);
        assertEquals(2, menu.getCount());
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        idle(1);
        // Item 1 first shows the not-registered message and only then starts LogActivity.
        assertEquals(activity.getString(R.string.TXT_MSG_NOREGISTER), closeTherapist());
        confirm.pause();
        ActivityController<LogActivity> log = open(LogActivity.class);
        EditText count = log.get().findViewById(R.id.cigCountText);
        assertEquals("0", count.getText().toString());
        assertEquals("12", ((TextView) log.get().findViewById(R.id.objectiveLabel)).getText().toString());
        log.get().findViewById(R.id.opcReg1).performClick();
        // Day 8 is past the default 7 free days, so +1 raises the pro warning. Declining it leaves
        // the count at 0 until the full version is set.
        assertEquals(activity.getString(R.string.main_pro_warning), declineProWarning(log.get()));
        ProgramHelper.setFullVersion(true);
        idle(1);
        log.get().findViewById(R.id.opcReg1).performClick();
        assertEquals("1", count.getText().toString());
        // The log screen is torn down before confirm resumes, so the title there has to come from
        // the stored count.
        log.pause().stop().destroy();
        confirm.resume();
        idle(1);
        assertEquals(activity.getString(R.string.TXT_HAS_REGISTRADO_FMT, 1), title(confirm.get()));

        menu.performItemClick(menu.getChildAt(0), 0, 0);
        idle(1);
        confirm.pause();
        StateGraphActivity graph = open(StateGraphActivity.class).get();
        // Opening the graph also queues a start of MainActivity.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        String message = closeTherapist();
        // With 1 logged against an objective of 12, the message carries both the objective line
        // and the goals-met line.
        assertTrue(message, message.contains(activity.getString(R.string.TXT_GOALS_FMT, 12)));
        assertTrue(message, message.contains(activity.getString(R.string.TXT_GOALS_OK)));
        assertEquals(4, ProgramHelper.dayStage);
        assertEquals(4, prefs().getDataProgram(8).stage);
        idle(1);
        // getStringSet with a null default throws here if nothing was unlocked, which still fails
        // the test.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("play_games_achievements", Context.MODE_PRIVATE)
                .getStringSet("unlocked", null).containsAll(Arrays.asList("CgkIr5iBuKQGEAIQCA", "CgqSq5oTwDASURGOBI")));
        View graphView = graph.findViewById(R.id.graphView);
        assertTrue(graphView.isShown());
        // The view is drawn into a bitmap of its own size to run its drawing code; createBitmap
        // throws if the laid-out width or height is 0.
        graphView.draw(new Canvas(Bitmap.createBitmap(graphView.getWidth(), graphView.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static String title(ConfirmSmokeActivity confirm) {
        return ((TextView) confirm.findViewById(R.id.menuTitleLabel)).getText().toString();
    }
}
