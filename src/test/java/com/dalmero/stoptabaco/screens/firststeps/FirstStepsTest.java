/*
 * Walks through the first-steps rows of MainActivity's FirstStepsFragment and the screens they
 * open. Those are the name entry, the tests, the therapist carousel, the books, the cigarette-type
 * menu and the reason picker, and the checks fall on the step lock stored in prefs. The helpers
 * read and press MessageDialogs, read and close TherapistDialogs, and answer TestActivity lists,
 * idling after each action so the next dialog or activity is in place. openRow also keeps the
 * MainActivity controller in the main field for later steps.
 */
package com.dalmero.stoptabaco.screens.firststeps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.dalmero.stoptabaco.AppTestBase;
import com.dalmero.stoptabaco.MainActivity;
import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco.screens.book.BookActivity;
import com.dalmero.stoptabaco.screens.menu.MenuActivity;
import com.dalmero.stoptabaco.screens.test.TestActivity;
import com.dalmero.stoptabaco.ui.DependencyBar;
import com.dalmero.stoptabaco.ui.MessageDialog;
import com.dalmero.stoptabaco.ui.TherapistDialog;
import com.dalmero.stoptabaco.ui.listbox.ListBox;
import com.dalmero.stoptabaco_free.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import app.util.HtmlUtils;

public class FirstStepsTest extends AppTestBase {

    /**
     * Set by openRow; the tests use it to pause, recreate or resume the activity afterwards.
     */
    private ActivityController<MainActivity> main;

    /**
     * Row clicks go through ListBox.performItemClick with the row as both position and id. The
     * first fragment is taken to be the FirstStepsFragment.
     */
    private FirstStepsFragment openRow(int row) {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1);
        FirstStepsFragment steps = (FirstStepsFragment) main.get().getSupportFragmentManager().getFragments().get(0);
        steps.menu.performItemClick(steps.menu.getListItem(row), row, row);
        idle(1);
        return steps;
    }

    private static String message(FragmentActivity activity) {
        ViewGroup box = dialog(activity, MessageDialog.TAG).getDialog().findViewById(R.id.dialogContainer);
        return ((TextView) box.getChildAt(0)).getText().toString();
    }

    private static void press(FragmentActivity activity) {
        ((AlertDialog) dialog(activity, MessageDialog.TAG).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
    }

    /**
     * Each pick is an answer position for the current question, given in question order. The idle
     * after each one lets the next question load.
     */
    private static void answer(TestActivity test, int... picks) {
        ListBox answers = test.findViewById(R.id.testMenu);
        for (int pick : picks) {
            answers.performItemClick(answers.getListItem(pick), pick, pick);
            idle(1);
        }
    }

    /**
     * Converts asset HTML into the plain text that a TextView shows, so it can be compared with
     * dialog text.
     */
    private static String html(String text) {
        return HtmlUtils.toSpanned(text).toString();
    }

    private static String said(FragmentActivity activity) {
        TextView text = dialog(activity, TherapistDialog.TAG).getDialog().findViewById(R.id.therapistText);
        return text.getText().toString();
    }

    /**
     * The longer idle lets the dialog's closing work finish before the next screen is followed.
     */
    private static void close(FragmentActivity activity) {
        dialog(activity, TherapistDialog.TAG).getDialog().findViewById(R.id.closeButton).performClick();
        idle(2);
    }

    // First step 1 from the first-steps row
    @Test
    public void stepOneNamesTestsAndPicksTherapist() {
        openRow(0);
        // MainActivity is paused and stopped because BeforeStartActivity comes in front of it.
        main.pause().stop();
        BeforeStartActivity before = follow(BeforeStartActivity.class);
        // A name made only of spaces is refused and no username is stored. The next name's
        // trailing space is dropped from the greeting.
        before.nameInput.setText("  ");
        shadowOf(before).clickMenuItem(R.id.nextItem);
        idle(1);
        assertEquals(before.getString(R.string.TXT_NAME_REQUIRED), message(before));
        press(before);
        assertNull(prefs().getUsername());
        before.nameInput.setText("Ana ");
        shadowOf(before).clickMenuItem(R.id.nextItem);
        idle(1);
        assertEquals(before.getString(R.string.TXT_ENCANTADO_FMT, "Ana"), message(before));
        press(before);
        // Two positive presses: the first closes the greeting and the second closes the dialog
        // after it, which leads into the test.
        press(before);
        TestActivity test = follow(TestActivity.class);
        answer(test, 1, 3, 2, 2);
        assertTrue(message(test).endsWith(html(ProgramHelper.readTextAsset("book/ev1"))));
        press(test);
        BookActivity offer = follow(BookActivity.class);
        shadowOf(offer).clickMenuItem(R.id.nextItem);
        idle(1);
        SelectTherapistActivity therapist = follow(SelectTherapistActivity.class);
        // The first tap on carousel tag 1 only selects it, and the second tap confirms. The stored
        // therapist value is then 2.
        therapist.carousel.findViewWithTag(1).performClick();
        idle(2);
        therapist.carousel.findViewWithTag(1).performClick();
        idle(1);
        Intent back = nextStarted();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, prefs().getLockedFirstStep());
        assertEquals(2, prefs().getTerapeuta());
        // The returned intent is delivered to the existing MainActivity, whose therapist dialog
        // then greets the user by name.
        main.newIntent(back).restart().resume();
        idle(1);
        assertTrue(said(main.get()).contains("Ana"));
    }

    // First step 2, the how-to book
    @Test
    public void stepTwoOpensHowToBook() {
        prefs().setLockedFirstStep(1);
        openRow(1);
        // Opening row 1 raises the lock to 2 straight away, before the book is read.
        assertEquals(2, prefs().getLockedFirstStep());
        BookActivity book = follow(BookActivity.class);
        TextView label = book.findViewById(R.id.pageLabel);
        View prev = book.findViewById(R.id.previousButton), next = book.findViewById(R.id.nextButton);
        // The how-to book has three pages; previous is disabled on the first page and next on the
        // last.
        assertEquals("1/3", label.getText().toString());
        assertFalse(prev.isEnabled());
        next.performClick();
        next.performClick();
        idle(1);
        assertEquals("3/3", label.getText().toString());
        assertFalse(next.isEnabled());
        prev.performClick();
        idle(1);
        assertEquals("2/3", label.getText().toString());
        assertTrue(prev.isEnabled() && next.isEnabled());
    }

    // First step 3 (the screen turns under its first message), dependency test, profile test and five reasons
    @Test
    public void stepThreeTestsProfileAndFiveReasons() {
        prefs().setLockedFirstStep(2);
        prefs().setUsername("Ana");
        prefs().setTerapeuta(1);
        openRow(2);
        // Recreating the activity under the first message must keep the therapist dialog, which
        // still names the user.
        main.recreate();
        idle(1);
        assertTrue(said(main.get()).contains("Ana"));
        close(main.get());
        TestActivity test = follow(TestActivity.class);
        answer(test, 1, 0, 0, 1, 0, 1);
        String result = said(test);
        assertTrue(result, result.startsWith("Tu puntuación es ") && result.contains(".\n" + html(ProgramHelper.readLocalizedLines("Dependencia")[1])));
        close(test);
        assertEquals(html(ProgramHelper.readTextAsset("book/wsmoke")), message(test));
        press(test);
        test = follow(TestActivity.class);
        // The fifteen answers of the profile test are expected to give bar values 11, 4, 3, 3 and
        // 3. The last child of the bar group is the profile text, naming the first cigarette type.
        answer(test, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 1, 0, 0, 0);
        ViewGroup box = dialog(test, MessageDialog.TAG).getDialog().findViewById(R.id.dialogContainer);
        ViewGroup bars = (ViewGroup) box.getChildAt(0);
        int[] levels = new int[5];
        for (int i = 0, n = 0; i < bars.getChildCount(); i++)
            if (bars.getChildAt(i) instanceof DependencyBar)
                levels[n++] = ((DependencyBar) bars.getChildAt(i)).getValue();
        assertEquals("[11, 4, 3, 3, 3]", Arrays.toString(levels));
        String profile = ((TextView) bars.getChildAt(bars.getChildCount() - 1)).getText().toString();
        assertTrue(profile.contains(ProgramHelper.readLocalizedLines("m_StrTypeCigarettes")[0]));
        press(test);
        MenuActivity menu = follow(MenuActivity.class);
        close(menu);
        ListBox types = (ListBox) ((ViewGroup) menu.findViewById(R.id.menuContainer)).getChildAt(0);
        assertEquals(5, types.getNumItems());
        types.performItemClick(types.getListItem(0), 0, 0);
        idle(1);
        assertEquals(html(ProgramHelper.readTextAsset("book/cg_0")), message(menu));
        press(menu);
        shadowOf(menu).clickMenuItem(R.id.nextItem);
        idle(1);
        SelectReasonsActivity select = follow(SelectReasonsActivity.class);
        close(select);
        ListBox reasons = select.findViewById(R.id.menu);
        // Choosing only four reasons gives the reason error, and the lock stays at 2.
        for (int i = 0; i < 4; i++)
            reasons.performItemClick(reasons.getListItem(i), i, i);
        shadowOf(select).clickMenuItem(R.id.nextItem);
        idle(1);
        assertEquals(select.getString(R.string.TXT_REASON_ERR_MSG), said(select));
        close(select);
        assertEquals(2, prefs().getLockedFirstStep());
        // Reason 6 becomes the fifth choice. Reason 7 would be a sixth, so it is refused with the
        // max-five message and left unchecked in both the list and its row.
        for (int i = 6; i < 8; i++)
            reasons.performItemClick(reasons.getListItem(i), i, i);
        idle(1);
        assertEquals(select.getString(R.string.TXT_MSG_MAX5), said(select));
        close(select);
        assertFalse(reasons.isItemChecked(7) || reasons.getListItem(7).isChecked());
        shadowOf(select).clickMenuItem(R.id.nextItem);
        idle(1);
        // Going on with five reasons raises the lock to 3, stores reason 6 fifth and returns to
        // MainActivity.
        assertEquals(3, prefs().getLockedFirstStep());
        assertEquals(6, prefs().getStartReasonLeave(4));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // The step lock (ProgramHelper.markStepDone) moves only forward; a locked row refuses
    @Test
    public void stepLockMovesOnlyForward() {
        // The lock only rises: marking step 2 succeeds, and then marking 1 or marking 2 again
        // reports false.
        assertTrue(ProgramHelper.markStepDone(2));
        assertFalse(ProgramHelper.markStepDone(1));
        assertFalse(ProgramHelper.markStepDone(2));
        // Row 3 is past the lock, so it shows the locked message and starts nothing. Row 2 is
        // still enabled, and row 1, already done, reopens its book without lowering the lock.
        FirstStepsFragment steps = openRow(3);
        assertEquals(main.get().getString(R.string.TXT_MSG_ERR_LOCKED), message(main.get()));
        assertNull(nextStarted());
        press(main.get());
        assertTrue(steps.menu.getListItem(2).isEnabled());
        steps.menu.performItemClick(steps.menu.getListItem(1), 1, 1);
        idle(1);
        follow(BookActivity.class);
        assertEquals(2, prefs().getLockedFirstStep());
    }

    // A row set in progress and then done before its pulse starts ends still
    @Test
    public void rowDoneBeforeItsPulseStartsStaysStill() {
        FirstStepsMenuItem row = new FirstStepsMenuItem(start(MainActivity.class));
        row.setStepState(FirstStepsMenuItem.STEP_IN_PROGRESS).setStepState(FirstStepsMenuItem.STEP_DONE);
        idle(1);
        // After the done state the background ends with color 0, showing no pulse was left
        // running.
        assertEquals(0, ((ColorDrawable) row.getBackground()).getColor());
    }

    // The reason count follows unchecks and survives turning the screen; saved in list order, rows off screen too
    @Test
    public void reasonCountFollowsUnchecksAndRecreation() {
        prefs().setTerapeuta(1);
        ActivityController<SelectReasonsActivity> select = Robolectric.buildActivity(SelectReasonsActivity.class).setup();
        idle(1);
        close(select.get());
        ListBox reasons = select.get().findViewById(R.id.menu);
        // Row 1 is clicked twice, so it ends unchecked. That leaves 9, 2, 3, 4 and 5, which is
        // five reasons.
        for (int i : new int[] { 9, 1, 2, 3, 4, 1, 5 })
            reasons.performItemClick(reasons.getListItem(i), i, i);
        idle(1);
        // The qualifiers switch to a wide, short screen and the activity is recreated. The closed
        // therapist dialog does not come back.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp");
        select.recreate();
        idle(1);
        assertNull(dialog(select.get(), TherapistDialog.TAG));
        reasons = select.get().findViewById(R.id.menu);
        // Row 0 would be a sixth reason, so the max-five message shows that the count of five
        // survived recreation.
        reasons.performItemClick(reasons.getListItem(0), 0, 0);
        idle(1);
        assertEquals(select.get().getString(R.string.TXT_MSG_MAX5), said(select.get()));
        close(select.get());
        shadowOf(select.get()).clickMenuItem(R.id.nextItem);
        idle(1);
        int[] saved = new int[5];
        for (int i = 0; i < 5; i++)
            saved[i] = prefs().getStartReasonLeave(i);
        // The reasons are saved in list order, not click order, and row 9 is included even if it
        // is off screen.
        assertEquals("[2, 3, 4, 5, 9]", Arrays.toString(saved));
        assertEquals(3, prefs().getLockedFirstStep());
    }
}
