/*
 * Lists the entries of a string array as a menu, with a document icon on each row, and shows the
 * tapped entry's text in an alert titled with that row's label. The row index links the two parts:
 * it picks the title from menuTitles and forms the name of the text resource.
 */
package com.dalmero.stoptabaco.screens.relax;

import android.os.Bundle;

import com.dalmero.stoptabaco.ScreenActivity;
import com.dalmero.stoptabaco.ui.listbox.ListBox;
import com.dalmero.stoptabaco.ui.listbox.ListBoxItem;
import com.dalmero.stoptabaco_free.R;

public class RelaxGuideActivity extends ScreenActivity {

    ListBox menuList;
    String[] menuTitles;

    @Override
    protected void initialize(Bundle savedState) {
        super.initialize(savedState);

        setContentView(R.layout.activity_relax_guide);

        menuTitles = getStringArray("m_StrMenuRelax");
        menuList = findViewById(R.id.menu);

        menuList.populate(menuTitles, new ListBox.ItemFactory() {
            @Override
            public ListBoxItem createItem(int itemIndex, String itemData) {
                ListBoxItem item = new ListBoxItem(RelaxGuideActivity.this) ;
                item.setText(itemData);
                item.setIcon(R.drawable.ico_document02);
                return item;
            }
        });
        menuList.setItemClickAction(new ListBox.ItemClickListener() {
            @Override
            public void onItemClick(ListBox listBox, int itemIndex) {
                Bundle extras = new Bundle();
                extras.putBoolean("com.dalmero.stoptabaco_free.EXTRA_AUTO_SHOW_NEXT_BUTTON", false);

                // Index 3, for example, looks up the string named "book/rx_3", so the text
                // resources must be numbered in the same order as the array entries.
                String textKey = String.format("book/rx_%d", itemIndex);
                String text = getStringByName(textKey);
                showAlertWithActionBundle(menuTitles[itemIndex], text, null, extras);
            }
        });
    }
}
