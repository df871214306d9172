/*
 * Lets the user tick reasons for quitting, exactly five. The click listener keeps selectedCount in
 * step with the checked items, undoes a sixth tick and warns. The next action saves the checked
 * indices, marks step 3 done and opens the main activity only when the count is five.
 */
package com.dalmero.stoptabaco.screens.firststeps;

import android.os.Bundle;

import com.dalmero.stoptabaco.PrefsStore;
import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco.ScreenActivity;
import com.dalmero.stoptabaco.ui.TherapistDialog;
import com.dalmero.stoptabaco.ui.listbox.ListBox;
import com.dalmero.stoptabaco.ui.listbox.ListBoxCheckItem;
import com.dalmero.stoptabaco.ui.listbox.ListBoxItem;
import com.dalmero.stoptabaco_free.R;

public class SelectReasonsActivity extends ScreenActivity {
    private ListBox reasonList;
    private int selectedCount;
    /**
     * Ensures the intro dialog appears once, on the first resume; it is cleared on restore.
     */
    private boolean showIntro = true;
    private ListBox.ItemClickListener itemClickListener = new ListBox.ItemClickListener() {
        @Override
        public void onItemClick(ListBox listBox, int index) {
            if (listBox.isItemChecked(index)) {
                selectedCount++;
                // A sixth tick is undone right away, keeping the count at five or fewer.
                if (selectedCount > 5) {
                    listBox.setItemChecked(index, false);
                    selectedCount--;
                    TherapistDialog.show(R.string.TXT_MSG_MAX5);
                }
            } else {
                // Unticking always lowers the count.
                selectedCount--;
            }
        }
    };

    private void saveSelectedReasons() {
        // Checked item indices fill slots 0, 1, 2...: ticks on items 2, 5, 6, 9 and 11 are stored
        // in slots 0 to 4.
        int selected = 0;
        for (int i = 0; i < reasonList.getNumItems(); ++i)
            if (reasonList.isItemChecked(i))
                PrefsStore.getInstance().setStartReasonLeave(selected++, i);
    }

    protected void onResume() {
        super.onResume();
        if (showIntro) {
            showIntro = false;
            TherapistDialog.show(getStringByName("book/reason"));
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The running count is kept so the five-item rule still holds after recreation.
        outState.putInt("m_iNumReasonPicked", selectedCount);
    }

    @Override
    public void runNextAction() {
        // The base next action runs before the count check, in both outcomes.
        super.runNextAction();
        if (selectedCount == 5) {
            saveSelectedReasons();
            ProgramHelper.markStepDone(3);
            openMainActivity();
        } else
            TherapistDialog.show(R.string.TXT_REASON_ERR_MSG);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentView(R.layout.activity_select_reasons);

        reasonList = findViewById(R.id.menu);
        String[] items = getStringArray("m_StrReasonLeaveSmoke");

        reasonList.populate(items, new ListBox.ItemFactory() {
            @Override
            public ListBoxItem createItem(int index, String itemTitle) {
                ListBoxItem item = new ListBoxCheckItem(SelectReasonsActivity.this);
                item.setText(itemTitle);
                return item;
            }
        });
        reasonList.setItemClickAction(itemClickListener);

        if (savedInstanceState != null) {
            // Restores the count and suppresses the intro on recreation.
            selectedCount = savedInstanceState.getInt("m_iNumReasonPicked");
            showIntro = false;
        }
        setNextButtonVisible(true);
    }
}
