/*
 * Shared setup for tests that run inside a started program. startProgram writes the prefs that the
 * fourth first step would write, builds MainActivity into the main field and finishes step 1.
 * Every other instance helper drives that same controller, so startProgram must run first. goToDay
 * redates earlier records so the resumed activity lands on a chosen day. The static helpers follow
 * started intents and dismiss the app's dialogs, each idling so that posted work has run before
 * they return.
 */
package com.dalmero.stoptabaco;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dalmero.stoptabaco.screens.book.BookActivity;
import com.dalmero.stoptabaco.ui.MessageDialog;
import com.dalmero.stoptabaco.ui.TherapistDialog;
import com.dalmero.stoptabaco_free.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

/** Starts the program as the fourth first step does (profile 1, day D 28 + 2 per plus-day) and lets days pass. */
public abstract class ProgramTestBase extends AppTestBase {

    /**
     * Task index n maps to panel button n; openTask and the tests look buttons up through this
     * array.
     */
    protected static final int[] BUTTONS = {R.id.taskButton0, R.id.taskButton1, R.id.taskButton2, R.id.taskButton3};

    /**
     * Set only by startProgram; goToDay, openTask and back all pause or resume this controller.
     */
    protected ActivityController<MainActivity> main;

    /**
     * Example: plusDay 1 gives day D 30. The intent that finishStep(1) starts is taken and dropped
     * so that later follow calls see only their own screens.
     */
    protected MainActivity startProgram(int plusDay) {
        prefs().setUsername("Ana");
        prefs().setTerapeuta(1);
        prefs().setNdayD(28 + 2 * plusDay);
        prefs().setSmokerProfile(1);
        prefs().setSmokerPlusDay(plusDay);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1);
        ProgramHelper.finishStep(1);
        nextStarted();
        main.pause().resume();
        idle(1);
        return main.get();
    }

    /** Dates the earlier days' records back to when they were lived; MainActivity resumes on that day. */
    protected MainActivity goToDay(int day) {
        for (int d = 0; d < day; d++) {
            Calendar date = ProgramHelper.getToday();
            date.add(Calendar.DATE, d - day);
            PrefsStore.DataProgram record = prefs().getDataProgram(d);
            setDate(record, date);
            record.stage = 4;
            prefs().setDataProgram(d, record);
        }
        main.pause().resume();
        idle(1);
        while (closeTherapist() != null) ;
        return main.get();
    }

    /** Opens a task from today's panel, MainActivity paused beneath it. */
    protected <T extends Activity> T openTask(MainActivity activity, int task, Class<T> cls) {
        // MainActivity is paused before the new screen is built, as Android would do beneath a
        // started activity.
        activity.findViewById(BUTTONS[task]).performClick();
        main.pause();
        return follow(cls);
    }

    /** Closes the screen and resumes MainActivity beneath it. */
    protected void back(Activity screen) {
        screen.finish();
        main.resume();
        idle(1);
    }

    /** Like follow, giving the controller. */
    protected static <T extends Activity> ActivityController<T> open(Class<T> cls) {
        // Throws if nothing was started. The controller is built from the started intent, so its
        // extras reach the screen.
        Intent intent = nextStarted();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle(1);
        return controller;
    }

    /** Answers "no thanks" to the pro warning and returns its text. */
    protected static String declineProWarning(BaseActivity activity) {
        // The first idle lets the warning come up; the text is read from the first child of the
        // dialog container before "no thanks" is pressed.
        idle(1);
        AlertDialog warning = (AlertDialog) dialog(activity, MessageDialog.TAG).getDialog();
        String text = ((TextView) ((ViewGroup) warning.findViewById(R.id.dialogContainer)).getChildAt(0)).getText().toString();
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1);
        return text;
    }

    /** Closes the therapist dialog in front and returns its text; null when none shows. */
    protected static String closeTherapist() {
        // Looks at whichever screen is current, not only MainActivity. Returning null when nothing
        // is showing is what ends the loop in goToDay.
        DialogFragment therapist = dialog(BaseActivity.getCurrent(), TherapistDialog.TAG);
        if (therapist == null || therapist.getDialog() == null || !therapist.getDialog().isShowing()) return null;
        String text = ((TextView) therapist.getDialog().findViewById(R.id.therapistText)).getText().toString();
        therapist.getDialog().findViewById(R.id.closeButton).performClick();
        idle(2);
        return text;
    }

    protected static String title(BookActivity book) {
        return ((TextView) book.findViewById(R.id.titleLabel)).getText().toString();
    }

    protected static String text(BookActivity book) {
        // Reads the raw text extra from the book's bundle, before any formatting by the screen.
        return book.getExtrasBundle().getString("com.dalmero.stoptabaco_free.EXTRA_TEXT");
    }
}
