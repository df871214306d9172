/*
 * Robolectric tests that drive MainActivity across simulated days without moving the clock: stamp
 * and daysPass rewrite the stored day records' dates relative to today, and resume replays the
 * pause/resume cycle so the activity meets the new dates. The app reads its state from the shared
 * prefs() store and the static fields of ProgramHelper, so each test sets prefs first and then
 * builds the activity. closeTherapist reads the front therapist dialog's text, dismisses it and
 * idles, so that any queued message can come up next.
 */
package com.dalmero.stoptabaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalmero.stoptabaco.afterd.AfterDFragment;
import com.dalmero.stoptabaco.screens.book.BookActivity;
import com.dalmero.stoptabaco.ui.TherapistDialog;
import com.dalmero.stoptabaco.ui.listbox.ListBox;
import com.dalmero.stoptabaco_free.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

public class DayChangeTest extends AppTestBase {

    // Resume after 2 days -> greeting and advice; tasks done -> message; day D -> state 2; after D -> state 3
    @Test
    public void resumeFollowsProgramDaysAndPhases() {
        // Day D is 21 and the app state is 1. Day n is stamped 21 - n days ago, so the last
        // record, day 19, is 2 days old, which gives the "2 days" greeting and current day 20.
        prefs().setUsername("Ana");
        prefs().setTerapeuta(1);
        prefs().setLockedFirstStep(4);
        prefs().setNdayD(21);
        prefs().setAppState(1);
        for (int day = 0; day < 20; day++)
            stamp(day, 21 - day, 4);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1);
        assertEquals("Han pasado 2 días desde tu última visita.", closeTherapist(main.get()));
        assertEquals("¿Qué notas mejor desde que fumas menos, Ana?", closeTherapist(main.get()));
        assertEquals(20, ProgramHelper.currentDay);

        // Marking today's record for day 20 with stage 4 is what the resume below answers with the
        // tasks-completed message.
        stamp(20, 0, 4);
        resume(main);
        assertEquals("¡Has completado las tareas de hoy!", closeTherapist(main.get()));

        // Shifting every record back one day makes today day 21, equal to day D. The test expects
        // state 2 with no therapist dialog, and the task panel still showing.
        daysPass(1);
        resume(main);
        assertNull(dialog(main.get(), TherapistDialog.TAG));
        assertEquals(2, prefs().getAppState());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.taskPanel).getVisibility());

        // Day 21 is stamped today and then pushed one day back, so today falls after day D: state
        // 3, no panel, the completion message and the after-D screen as first fragment.
        stamp(21, 0, 0);
        daysPass(1);
        resume(main);
        assertEquals(3, prefs().getAppState());
        assertEquals(View.GONE, main.get().findViewById(R.id.taskPanel).getVisibility());
        assertEquals("¡Enhorabuena, Ana! Has completado el programa.", therapistText(main.get()));
        AfterDFragment afterD = (AfterDFragment) main.get().getSupportFragmentManager().getFragments().get(0);
        ListBox guides = afterD.getView().findViewById(R.id.menu);
        assertEquals(4, guides.getNumItems());
        // The row at position 1 is expected to open BookActivity with the guia_0 asset as its text
        // extra.
        guides.performItemClick(guides.getAdapter().getView(1, null, guides), 1, 1);
        BookActivity guide = follow(BookActivity.class);
        assertEquals(ProgramHelper.readTextAsset("book/guia_0"), guide.getIntent().getStringExtra("com.dalmero.stoptabaco_free.EXTRA_TEXT"));
        ((ViewPager) main.get().findViewById(R.id.pager)).setCurrentItem(1);
        idle(1);
        // The second pager page, selected just above, shows an objective of "0" once day D is
        // past.
        assertEquals("0", ((TextView) main.get().findViewById(R.id.objectiveLabel)).getText().toString());
    }

    // Therapist messages queued while MainActivity is stopped show in turn when it comes back; one queued on
    // a destroyed activity does not hold up the next
    @Test
    public void therapistQueuedWhileStoppedShowsOnReturn() {
        prefs().setTerapeuta(1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Both messages are sent while the activity is stopped, so they must wait and then show
        // one after the other, in order, after restart.
        main.pause().stop();
        TherapistDialog.show("Hola");
        TherapistDialog.show("Adiós");
        main.restart().resume();
        idle(1);
        assertEquals("Hola", closeTherapist(main.get()));
        assertEquals("Adiós", closeTherapist(main.get()));
        main.pause().stop().destroy();
        // This message is sent while no activity is alive; the new activity must show the later
        // "Otra vez" in front, so this one cannot block the queue.
        TherapistDialog.show("Nadie");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TherapistDialog.show("Otra vez");
        idle(1);
        assertEquals("Otra vez", closeTherapist(main.get()));
    }

    /**
     * Runs MainActivity's pause and resume again, then idles once so work posted on resume, such
     * as dialogs, has run before the caller asserts.
     */
    static void resume(ActivityController<MainActivity> main) {
        main.pause().resume();
        idle(1);
    }

    /**
     * Dates record `day` to today minus daysAgo (a negative value gives a future date) and stores
     * the stage as a byte. Example: stamp(19, 2, 4) gives day 19 a date two days back and stage 4.
     */
    static void stamp(int day, int daysAgo, int stage) {
        Calendar date = ProgramHelper.getToday();
        date.add(Calendar.DATE, -daysAgo);
        PrefsStore.DataProgram record = prefs().getDataProgram(day);
        setDate(record, date);
        record.stage = (byte) stage;
        prefs().setDataProgram(day, record);
    }

    /**
     * Walks records from 0 until the first index with no RMS_INDEX_DATA_PROGRAM_ key, so a gap
     * ends the walk. Each date is rebuilt as 2000 + yearOffset, month, day and moved back `days`;
     * a record dated the 10th becomes the 9th for days = 1.
     */
    static void daysPass(int days) {
        for (int day = 0; prefs().hasKey("RMS_INDEX_DATA_PROGRAM_" + day); day++) {
            PrefsStore.DataProgram record = prefs().getDataProgram(day);
            Calendar date = Calendar.getInstance();
            date.set(2000 + record.yearOffset, record.month, record.day);
            date.add(Calendar.DATE, -days);
            setDate(record, date);
            prefs().setDataProgram(day, record);
        }
        // Removing these flags lets the greeting, new-day and tasks-completed messages show again
        // on the next resume.
        for (String key : new String[] { "m_bShowSaludo", "m_bNewDayMessage", "m_bShowTaskCompleted" })
            prefs().removeKey(key);
    }

    static String therapistText(MainActivity main) {
        return ((TextView) dialog(main, TherapistDialog.TAG).getDialog().findViewById(R.id.therapistText)).getText().toString();
    }

    /**
     * Unlike ProgramTestBase.closeTherapist this fails when no therapist dialog is up. idle(2)
     * gives a queued follow-up message time to show before the next read.
     */
    static String closeTherapist(MainActivity main) {
        String text = therapistText(main);
        dialog(main, TherapistDialog.TAG).getDialog().findViewById(R.id.closeButton).performClick();
        idle(2);
        return text;
    }
}
