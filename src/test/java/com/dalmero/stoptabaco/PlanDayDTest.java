/*
 * Follows the fourth first step from the start menu to a started program. Its therapist dialog
 * must survive a recreate. Picking the cigarettes row sets the profile, and the day-D book names
 * the date 28 days ahead. The confirm menu's plus-day choice then fixes day D, the app state and
 * the alarms. The activity chain is walked through follow, which takes each started intent in turn
 * while MainActivity stays stopped beneath.
 */
package com.dalmero.stoptabaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.dalmero.stoptabaco.screens.book.BookActivity;
import com.dalmero.stoptabaco.screens.log.LogFragment;
import com.dalmero.stoptabaco.screens.menu.MenuActivity;
import com.dalmero.stoptabaco.ui.TherapistDialog;
import com.dalmero.stoptabaco.ui.listbox.ListBox;
import com.dalmero.stoptabaco_free.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

public class PlanDayDTest extends AppTestBase {

    // Row 4 -> crono (the screen turns meanwhile) -> cigarettes picker -> day-D book -> confirm D+4 -> program state 1
    @Test
    public void fourthStepPlansDayDAndStartsProgram() {
        prefs().setUsername("Ana");
        prefs().setTerapeuta(1);
        prefs().setLockedFirstStep(3);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1);
        click(main.get().findViewById(R.id.menu), 3);
        idle(1);
        // The activity is recreated while the crono dialog is up; the dialog must still be found
        // afterwards.
        main.recreate();
        idle(1);
        TherapistDialog crono = (TherapistDialog) dialog(main.get(), TherapistDialog.TAG);
        crono.getDialog().findViewById(R.id.closeButton).performClick();
        idle(2);
        main.pause().stop();

        MenuActivity picker = follow(MenuActivity.class);
        // Row 1 of the picker gives smoker profile 1, checked further down.
        click(menuOf(picker), 1);
        idle(1);
        BookActivity book = follow(BookActivity.class);
        Calendar day = ProgramHelper.getToday();
        day.add(Calendar.DATE, 28);
        // The expected day D is today plus 28, formatted the way the book text writes it.
        String dayD = ProgramHelper.formatDate(day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH), day.get(Calendar.YEAR));
        assertTrue(book.getIntent().getStringExtra("com.dalmero.stoptabaco_free.EXTRA_TEXT").contains(dayD));
        shadowOf(book).clickMenuItem(R.id.nextItem);
        idle(1);

        MenuActivity confirm = follow(MenuActivity.class);
        ListBox days = menuOf(confirm);
        assertEquals(4, days.getNumItems());
        // Four choices: the first carries the day-D date and the last is "Volver sin decidir".
        assertTrue(days.getListItem(0).textView.getText().toString().contains(dayD));
        assertEquals("Volver sin decidir", days.getListItem(3).textView.getText().toString());
        // Choice 2 gives plus-day 2, so day D becomes 28 + 2 * 2 = 32, the same rule
        // ProgramTestBase.startProgram uses.
        click(days, 2);
        idle(1);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(1, prefs().getAppState());
        assertEquals(32, prefs().getNdayD());
        assertEquals(1, prefs().getSmokerProfile());
        assertEquals(2, prefs().getSmokerPlusDay());
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Starting the program schedules four alarms.
        assertEquals(4, shadowOf(alarms).getScheduledAlarms().size());

        main.restart().resume();
        idle(1);
        ViewPager pager = main.get().findViewById(R.id.pager);
        // With state 1 the pager holds four pages and the log fragment comes first.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(main.get().getSupportFragmentManager().getFragments().get(0) instanceof LogFragment);
    }

    /**
     * The ListBox is the first child of the menu container.
     */
    private static ListBox menuOf(MenuActivity menu) {
        return (ListBox) ((ViewGroup) menu.findViewById(R.id.menuContainer)).getChildAt(0);
    }

    /**
     * Builds a fresh row view for the position and clicks it, so the row need not be on screen.
     */
    private static void click(ListBox list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
