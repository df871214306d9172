/*
 * A list row inflated from the check-item layout instead of the default one.
 */
package com.dalmero.stoptabaco.ui.listbox;

import android.content.Context;

import com.dalmero.stoptabaco_free.R;

public class ListBoxCheckItem extends ListBoxItem {

	public ListBoxCheckItem(Context context) {
		super(context, R.layout.list_box_item_check);
	}

}
