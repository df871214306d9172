/*
 * Checks ListBox choice modes on a plain Activity. shown builds a three-row box of
 * ListBoxCheckItem rows in the given mode, with a click action that records each row index into
 * clicks, and sets it as the content view. click sends item clicks as a tap would. checked prints
 * x for a row only when both the ListBox and the row item report it checked.
 */
package com.dalmero.stoptabaco.ui.listbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.dalmero.stoptabaco.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class ListBoxTest extends AppTestBase {

    private final List<Integer> clicks = new ArrayList<>();

    private ListBox shown(int choiceMode) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListBox box = new ListBox(activity);
        box.setChoiceMode(choiceMode);
        // The factory is called once per index and text to build each row.
        box.populate(new String[] { "a", "b", "c" }, (idx, text) -> new ListBoxCheckItem(activity).setText(text));
        box.setItemClickAction((listBox, idx) -> clicks.add(idx));
        activity.setContentView(box);
        idle(1);
        return box;
    }

    private static void click(ListBox box, int... rows) {
        for (int row : rows)
            box.performItemClick(box.getListItem(row), row, row);
        idle(1);
    }

    private static String checked(ListBox box) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < box.getNumItems(); i++)
            sb.append(box.isItemChecked(i) && box.getListItem(i).isChecked() ? 'x' : '-');
        return sb.toString();
    }

    // Multiple choice toggles rows; a non-selectable row is unchecked again but still reported
    @Test
    public void multipleChoiceTogglesAndNonSelectableRowStaysUnchecked() {
        ListBox box = shown(ListView.CHOICE_MODE_MULTIPLE);
        // Row 2 is made non-selectable: clicking it still reaches the click action but leaves it
        // unchecked.
        box.getListItem(2).setSelectable(false);
        click(box, 0, 1);
        assertEquals("xx-", checked(box));
        // Clicking 2 then 0 gives -x-: row 2 stays unchecked and row 0 toggles off, from xx- to
        // -x-. All four clicks are still recorded in order.
        click(box, 2, 0);
        assertEquals("-x-", checked(box));
        assertEquals("[0, 1, 2, 0]", clicks.toString());
    }

    // Single choice keeps only the last row picked
    @Test
    public void singleChoiceKeepsLastPick() {
        ListBox box = shown(ListView.CHOICE_MODE_SINGLE);
        click(box, 0, 2);
        assertEquals("--x", checked(box));
        // In single mode, picking 0 then 2 leaves only row 2 checked, and getCheckedItemPosition
        // agrees.
        assertEquals(2, box.getCheckedItemPosition());
    }
}
