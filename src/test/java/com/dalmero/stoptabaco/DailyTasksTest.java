/*
 * Walks the daily panel's four task buttons (challenge book, myth book, guess, end of day) through
 * one program day. assertStatus reads each button's status, where the expected values are 0 for
 * disabled, 1 for the open task and 2 for a done one. It also checks the buttons' order on screen.
 * The other tests call ProgramHelper's stage rules directly, check the panel from day 28, and read
 * a standalone button's attributes.
 */
package com.dalmero.stoptabaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.widget.ListView;

import com.dalmero.stoptabaco.screens.book.BookActivity;
import com.dalmero.stoptabaco.screens.dailytasks.ConfirmSmokeActivity;
import com.dalmero.stoptabaco.screens.dailytasks.DailyTaskButton;
import com.dalmero.stoptabaco.screens.dailytasks.GuessActivity;
import com.dalmero.stoptabaco.screens.dailytasks.StateGraphActivity;
import com.dalmero.stoptabaco_free.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DailyTasksTest extends ProgramTestBase {

    // The daily panel (tasks in order) runs the challenge book, myth book and guess, each moving the day's stage on; the end of day closes it
    @Test
    public void dailyPanelRunsTheDaysTasks() {
        MainActivity activity = startProgram(0);
        // At the start only task 0 is open; the other three are disabled.
        assertStatus(activity, 1, 0, 0, 0);
        BookActivity book = openTask(activity, 0, BookActivity.class);
        assertEquals(activity.getString(R.string.TXT_TURETO), title(book));
        assertTrue(text(book).contains("Reto del día 1"));
        back(book);
        // Closing the book marks task 0 done (2) and opens task 1 (1).
        assertStatus(activity, 2, 1, 0, 0);

        book = openTask(activity, 1, BookActivity.class);
        assertTrue(text(book).contains("Mito:"));
        back(book);
        assertStatus(activity, 2, 2, 1, 0);

        GuessActivity guess = openTask(activity, 2, GuessActivity.class);
        assertEquals("¿Cuánto tarda la nicotina en llegar al cerebro?", closeTherapist());
        ListView options = guess.findViewById(R.id.menu);
        // Option 1 is the wrong answer: it stays checked until the therapist closes, is then
        // cleared, and starts nothing.
        options.performItemClick(options.getChildAt(1), 1, 1);
        idle(1);
        assertTrue(options.isItemChecked(1));
        assertEquals("No es correcto. Prueba otra vez.", closeTherapist());
        assertFalse(options.isItemChecked(1));
        assertEquals(null, nextStarted());
        // The right answer starts the explanation book and then MainActivity.
        options.performItemClick(options.getChildAt(0), 0, 0);
        idle(1);
        assertEquals("¡Correcto!", closeTherapist());
        book = follow(BookActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(activity.getString(R.string.TXT_EXPLICACION), title(book));
        assertTrue(text(book).startsWith("La nicotina llega al cerebro en unos segundos."));
        // The guess screen is finished before leaving the book, so the panel refreshes once both
        // are gone.
        guess.finish();
        back(book);
        assertStatus(activity, 2, 2, 2, 1);

        String message = endOfDay(activity);
        assertTrue(message, message.contains(activity.getString(R.string.TXT_ANIMO)));
        assertTrue(message, message.contains(activity.getString(R.string.TXT_MSG_NOCONTROL)));
        // The end of day stores stage 4 for day 0, which marks all four tasks done.
        assertEquals(4, prefs().getDataProgram(0).stage);
        assertStatus(activity, 2, 2, 2, 2);
    }

    // ProgramHelper.setDayStage only rises; advanceStage rises by one up to 4 and stores 4 from day 28
    @Test
    public void stageOnlyRisesAndIsFourFromDay28() {
        ProgramHelper.updateTodayDate();
        ProgramHelper.currentDay = 5;
        // Raises the stage to 2; the following setDayStage(1) is ignored because the stage never
        // falls.
        ProgramHelper.setDayStage(2);
        ProgramHelper.setDayStage(1);
        assertEquals(2, ProgramHelper.dayStage);
        assertEquals(2, prefs().getDataProgram(5).stage);
        // From 2, three advances give 3, 4 and 4, so the stage stops at 4.
        for (int i = 0; i < 3; i++) ProgramHelper.advanceStage();
        assertEquals(4, ProgramHelper.dayStage);
        assertEquals(4, prefs().getDataProgram(5).stage);
        ProgramHelper.currentDay = 28;
        ProgramHelper.dayStage = 0;
        // From day 28 one advance stores 4 even though the stage was 0.
        ProgramHelper.advanceStage();
        assertEquals(4, prefs().getDataProgram(28).stage);
    }

    // Panel from day 28 (no book or guess for those days): only the end of day, which closes the day
    @Test
    public void fromDay28OnlyTheEndOfDayIsLeft() {
        startProgram(1);
        MainActivity activity = goToDay(28);
        // Only the end-of-day task is open from day 28; the other three stay disabled.
        assertStatus(activity, 0, 0, 0, 1);
        endOfDay(activity);
        assertEquals(4, prefs().getDataProgram(28).stage);
        assertStatus(activity, 0, 0, 0, 2);
    }

    // DailyTaskButton: task and status read from its layout attributes; disabling keeps the status for re-enabling
    @Test
    public void taskButtonKeepsItsStatus() {
        // Attributes are given as strings, so the parse of "2" sets both the task colour id and
        // the status.
        DailyTaskButton button = new DailyTaskButton(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme),
                Robolectric.buildAttributeSet().addAttribute(R.attr.taskId, "2").addAttribute(R.attr.taskStatus, "2").build());
        assertEquals(2, button.getTaskColorId());
        assertTrue(button.isEnabled());
        button.setEnabled(false);
        assertFalse(button.isEnabled());
        button.setEnabled(true);
        // Disabling does not lose the status: re-enabling brings back 2 and the enabled state.
        assertEquals(2, button.getTaskStatus());
        assertTrue(button.isEnabled());
    }

    /**
     * Opens task 3, picks the first answer, follows into the state graph and returns the
     * therapist's message from there.
     */
    private String endOfDay(MainActivity activity) {
        ListView menu = openTask(activity, 3, ConfirmSmokeActivity.class).findViewById(R.id.menu);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        idle(1);
        Activity graph = open(StateGraphActivity.class).get();
        String message = closeTherapist();
        back(graph);
        return message;
    }

    /** Also checks that the panel shows the tasks in order from left to right. */
    private static void assertStatus(MainActivity activity, int... status) {
        // Starts below any x position, so the first button at x 0 still passes.
        int left = -1;
        for (int i = 0; i < 4; i++) {
            DailyTaskButton button = activity.findViewById(BUTTONS[i]);
            assertEquals("task " + i, status[i], button.getTaskStatus());
            // A button is enabled exactly when its status is not 0.
            assertEquals("task " + i, status[i] != 0, button.isEnabled());
            int[] at = new int[2];
            button.getLocationInWindow(at);
            // Strictly increasing x proves the tasks are shown from left to right in task order.
            assertTrue("task " + i + " at " + at[0], at[0] > left);
            left = at[0];
        }
    }
}
