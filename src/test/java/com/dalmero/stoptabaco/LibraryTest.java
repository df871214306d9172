/*
 * Checks the library tab, the second pager page. Its 30 rows are 28 days with three task buttons
 * each, then the eve and day-D entries. Books open through the next started intent and are checked
 * by title and text prefix. A guess answered from the library must leave today's own task panel
 * untouched.
 */
package com.dalmero.stoptabaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalmero.stoptabaco.screens.book.BookActivity;
import com.dalmero.stoptabaco.screens.dailytasks.DailyTaskButton;
import com.dalmero.stoptabaco.screens.dailytasks.GuessActivity;
import com.dalmero.stoptabaco_free.R;

import org.junit.Test;

public class LibraryTest extends ProgramTestBase {

    // The library tab lists 28 days with three task buttons each, then the eve and day-D books;
    // a library guess answered right leaves today's panel waiting on its own guess
    @Test
    public void libraryOpensEveryDaysTasksAndTheEveAndDayD() {
        MainActivity activity = startProgram(0);
        // Opening and closing tasks 0 and 1 from today's panel moves the day stage to 2, which the
        // end of the test expects to be unchanged.
        back(openTask(activity, 0, BookActivity.class));
        back(openTask(activity, 1, BookActivity.class));
        assertEquals(2, ProgramHelper.dayStage);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(activity.getString(R.string.TXT_BIBLIOTECA_TITLE), pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        idle(1);
        View tab = ((TitledFragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        ListView list = tab.findViewById(R.id.list);
        ListAdapter rows = list.getAdapter();
        // 28 day rows plus eve and day D make 30; day n sits at position n - 1, so the day 3 row
        // is position 2.
        assertEquals(30, rows.getCount());
        assertEquals("Día 1", label(rows.getView(0, null, list)));
        assertEquals("Día 28", label(rows.getView(27, null, list)));

        View day3 = rows.getView(2, null, list);
        day3.findViewById(R.id.buttonTask0).performClick();
        assertBook(activity.getString(R.string.TXT_TURETO), "<b>Reto del día 3</b>");
        day3.findViewById(R.id.buttonTask1).performClick();
        assertBook(activity.getString(R.string.TXT_REF_MITO), "<b>Mito:</b> Dejarlo siempre engorda.");
        day3.findViewById(R.id.buttonTask2).performClick();
        // MainActivity is paused before the guess screen is followed, as it would be beneath a new
        // activity.
        main.pause();
        GuessActivity guess = follow(GuessActivity.class);
        assertEquals("¿Cuánto dura un deseo fuerte de fumar?", closeTherapist());
        ListView options = guess.findViewById(R.id.menu);
        // Option 2 is the right answer; the "¡Correcto!" message is followed by the explanation
        // book and a queued start of MainActivity.
        options.performItemClick(options.getChildAt(2), 2, 2);
        idle(1);
        assertEquals("¡Correcto!", closeTherapist());
        assertBook(activity.getString(R.string.TXT_EXPLICACION), "Las ganas suben y bajan");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        back(guess);
        // Answering from the library leaves stage 2, and today's third button keeps status 1, so
        // today's panel still waits on its own guess.
        assertEquals(2, ProgramHelper.dayStage);
        assertEquals(1, ((DailyTaskButton) activity.findViewById(BUTTONS[2])).getTaskStatus());

        View eve = rows.getView(28, null, list);
        assertEquals(activity.getString(R.string.TXT_TITLE_VISPERA), label(eve));
        // The eve and day-D rows react to a row click, unlike day rows. The day-D row opens a book
        // titled with TXT_THE_END, not with its row label.
        list.performItemClick(eve, 28, 28);
        assertBook(activity.getString(R.string.TXT_TITLE_VISPERA), "<b>Mañana es tu día D</b>");
        View dayD = rows.getView(29, null, list);
        assertEquals(activity.getString(R.string.TXT_THE_DAYD), label(dayD));
        list.performItemClick(dayD, 29, 29);
        assertBook(activity.getString(R.string.TXT_THE_END), "<b>Hoy es tu día D</b>");
        list.performItemClick(rows.getView(5, null, list), 5, 5);
        // Clicking a day row itself starts nothing; day rows work only through their buttons.
        assertEquals(null, nextStarted());
    }

    private static String label(View row) {
        return ((TextView) row.findViewById(R.id.text)).getText().toString();
    }

    /**
     * Follows the next started intent, which must target BookActivity, then checks the title and
     * the start of the text extra.
     */
    private static void assertBook(String title, String start) {
        BookActivity book = follow(BookActivity.class);
        assertEquals(title, title(book));
        assertTrue(text(book).startsWith(start));
    }
}
