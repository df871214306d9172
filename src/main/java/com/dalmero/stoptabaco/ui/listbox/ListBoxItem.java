/*
 * A list row view that inflates a layout into itself and finds its icon and text views by id. It
 * keeps the icon's visibility matched to whether the icon has a drawable. Setters return the row
 * so calls can be chained.
 */
package com.dalmero.stoptabaco.ui.listbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroren.widget.CheckableLinearLayout;
import com.dalmero.stoptabaco_free.R;

import app.util.HtmlUtils;

public class ListBoxItem extends CheckableLinearLayout {

	public ImageView iconView;
	public TextView textView;
	private boolean collapseEmptyIcon;
	boolean selectable = true;

	public ListBoxItem(Context context) {
		this(context, R.layout.list_box_item);
	}

	protected ListBoxItem(Context context, int layout) {
		super(context);
		// Because the layout is attached to this row, its children become the row's children. The
		// text view is used without a null check, but the icon may be absent.
		LayoutInflater.from(context).inflate(layout, this, true);
		iconView = findViewById(R.id.icon);
		textView = findViewById(R.id.text);		
		// By default a row with no icon gives up the icon's space.
		collapseEmptyIcon = true;
		updateIconVisibility();
	}

	/**
	 * With a drawable the icon is shown. Without one it is GONE when collapsing, taking no space,
	 * or INVISIBLE otherwise, keeping its space so texts line up across rows.
	 */
	private void updateIconVisibility() {
		if (iconView != null)
			iconView
					.setVisibility(iconView.getDrawable() != null ? View.VISIBLE
							: (collapseEmptyIcon ? View.GONE : View.INVISIBLE));
	}

	/**
	 * A row that is not selectable is unchecked again by ListBox after each click.
	 */
	public ListBoxItem setSelectable(boolean selectable) {
		this.selectable = selectable;
		return this;
	}

	public ListBoxItem setCollapseEmptyIcon(boolean collapse) {
		collapseEmptyIcon = collapse;
		updateIconVisibility();
		return this;
	}

	public ListBoxItem setIcon(int resid) {
		if (iconView != null) {
			// A resource id of 0 clears the image, which then hides the icon according to the
			// collapse flag.
			if (resid != 0)
				iconView.setImageResource(resid);
			else
				iconView.setImageDrawable(null);
			updateIconVisibility();
		}
		return this;
	}

	public ListBoxItem setText(String text) {
		setText(text, false);
		return this;
	}

	public ListBoxItem setText(String text, boolean asHtml) {
		textView.setText(asHtml ? HtmlUtils.toSpanned(text) : text);
		return this;
	}

}
