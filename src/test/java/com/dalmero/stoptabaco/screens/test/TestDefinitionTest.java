/*
 * Checks TestDefinition parsing and scoring, and the TestActivity lifecycle. TestDefinition(1)
 * loads a question set whose questions print as the question text followed by one [points] text
 * line per option. The total score adds up the points of the option at each question's
 * selectedIndex. ProgramHelper.openTest, called from MainActivity, starts TestActivity with a
 * callback that receives the finished test. The second test drives that activity through a
 * controller so it can be recreated and paused.
 */
package com.dalmero.stoptabaco.screens.test;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dalmero.stoptabaco.AppTestBase;
import com.dalmero.stoptabaco.MainActivity;
import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco.ui.listbox.ListBox;
import com.dalmero.stoptabaco_free.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class TestDefinitionTest extends AppTestBase {

    // A test asset parses into question blocks of "points|text" options, scored by the picks
    @Test
    public void parsesBlocksAndScoresPicks() {
        TestDefinition test = new TestDefinition(1);
        assertEquals(6, test.questions.size());
        assertEquals("¿Cuánto tardas en fumar tras despertarte?\n[3] 5 minutos o menos\n[2] De 6 a 30 minutos\n"
                + "[1] De 31 a 60 minutos\n[0] Más de una hora", test.questions.get(0).toString());
        assertEquals("¿Fumas aunque estés enfermo en la cama?\n[1] Sí\n[0] No", test.questions.get(5).toString());
        // Each pick indexes its own question's options. For example, question 0 pick 0 is [3] and
        // question 5 pick 1 is [0], and the total is 3 + 0 + 1 + 3 + 1 + 0 = 8.
        int[] picks = { 0, 1, 0, 3, 0, 1 };
        for (int i = 0; i < picks.length; i++)
            test.questions.get(i).selectedIndex = picks[i];
        assertEquals(3 + 0 + 1 + 3 + 1 + 0, test.getTotalScore());
    }

    // TestActivity keeps its answers and listener across recreation, then resets after the end
    @Test
    public void testSurvivesRecreationAndResetsAfterEnd() {
        List<Integer> scores = new ArrayList<>();
        ProgramHelper.openTest(start(MainActivity.class), 0, test -> scores.add(test.getTotalScore()));
        // Building the activity from the intent openTest fired keeps that intent's extras.
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class, nextStarted()).setup();
        // Two answers, then recreate: progress reads 3/4, so the answers survive the new instance.
        answer(controller.get(), 1, 3);
        controller.recreate();
        idle(1);
        TextView progress = controller.get().findViewById(R.id.progressLabel);
        assertEquals("3/4", progress.getText().toString());
        // The third and fourth answers end the test. The callback runs exactly once, with 3 + 2 +
        // ... = 8, showing it was still attached after recreate.
        answer(controller.get(), 2, 2);
        assertEquals("[8]", scores.toString());
        // A pause and resume after the end sets progress back to 1/4, a fresh start.
        controller.pause().resume();
        assertEquals("1/4", progress.getText().toString());
    }

    /**
     * Clicks each pick in turn through the ListBox's own item-click path, with the position and id
     * both equal to the pick, idling after each so the next question is shown.
     */
    private static void answer(TestActivity test, int... picks) {
        ListBox answers = test.findViewById(R.id.testMenu);
        for (int pick : picks) {
            answers.performItemClick(answers.getListItem(pick), pick, pick);
            idle(1);
        }
    }
}
