/*
 * Shows a menu screen whose rows come from the string array m_StrAfterD, and opens an alert with a
 * named string's text when a row is tapped. On every resume it reports an achievement and logs an
 * app event. The titles array filled in onViewCreated is shared with the click listener, which
 * indexes it by row position, so the list rows and the array must stay in step.
 */
package com.dalmero.stoptabaco.afterd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmero.stoptabaco.PlayGamesManager;
import com.dalmero.stoptabaco.TitledFragment;
import com.dalmero.stoptabaco.firebase.AnalyticsHelper;
import com.dalmero.stoptabaco.ui.listbox.ListBox;
import com.dalmero.stoptabaco.ui.listbox.ListBoxItem;
import com.dalmero.stoptabaco_free.R;

public class AfterDFragment extends TitledFragment {
	String[] titles;

    ListBox menu;

    @Override
	public void onResume()
	{
		super.onResume();
		// Progress 100f reports the achievement as fully reached, and this runs on every resume,
		// not only the first.
		PlayGamesManager.getInstance().reportAchievement("CgkIr5iBuKQGEAIQEw", 100f);
		AnalyticsHelper.logAppEvent("openAppAfterD");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Kept in a field because the click listener reads it later to title the alert.
		titles = getStringArray("m_StrAfterD");
        menu = view.findViewById(R.id.menu);
        menu.populate(titles, new ListBox.ItemFactory() {
			@Override
			public ListBoxItem createItem(int position, String itemText) {
				ListBoxItem item = new ListBoxItem(getActivity());
				item.setText(itemText);
				item.setIcon(R.drawable.ic_row_afterd);
				return item;
			}
		});
		menu.setItemClickAction(new ListBox.ItemClickListener() {

			@Override
			public void onItemClick(ListBox listBox, int position) {
				String title = titles[position];
				String href;
				// Row 0 maps to book/despuesd, and each later row n maps to book/guia_(n-1), so
				// row 1 reads book/guia_0 and row 3 reads book/guia_2.
				if (position == 0)
				{
					href = "book/despuesd";
				}
				else
				{
					href = String.format("book/guia_%d", position - 1);
				}
				// The extras bundle carries one boolean set to false and is passed to the alert
				// along with the title and body.
				Bundle extras = new Bundle();
				extras.putBoolean("com.dalmero.stoptabaco_free.EXTRA_AUTO_SHOW_NEXT_BUTTON", false);
				showAlertWithActionBundle(title, getStringByName(href), null, extras);
			}});
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.afterd_title);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_afterd, container, false);
    }
}
