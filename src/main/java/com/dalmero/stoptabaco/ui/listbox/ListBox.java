/*
 * A scrolling list whose rows are ListBoxItem views kept in its own list and handed out directly
 * by a private adapter. Rows are added one at a time with add, or all at once with populate or
 * setItems. beginBatch and endBatch hold back adapter refreshes so a series of changes is redrawn
 * only once. Rows can be checked in multiple-choice mode, but a click on a row marked not
 * selectable unchecks it again before the optional click listener is told the row index.
 */
package com.dalmero.stoptabaco.ui.listbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class ListBox extends ListView implements AdapterView.OnItemClickListener {

	public interface ItemClickListener {
		void onItemClick(ListBox listBox, int index);
	}

	public interface ItemFactory {
		ListBoxItem createItem(int index, String text);
	} 

	ArrayList<ListBoxItem> items;
	ItemAdapter adapter;
	private boolean batching;

	ItemClickListener itemClickListener;
	
	private class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int index) {
			return items.get(index);
		}

		@Override
		public long getItemId(int index) {
			// The id is just the position, so it changes when earlier rows are removed.
			return index;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			// convertView is ignored and the stored row itself is returned, so each row stays a
			// live view for as long as it is in items and is never recycled.
			return items.get(index);
		}

	}

	public ListBox(Context context) {
		super(context);
		init(context);
	}

	public ListBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void addItem(ListBoxItem item, boolean updates) {
		items.add(item);
		// Passing false lets populate add many rows with one refresh at the end. While a batch is
		// open, the refresh is left to endBatch.
		if (updates && !batching)
			adapter.notifyDataSetChanged();
	}

	private void init(Context context) {
		items = new ArrayList<ListBoxItem>();
		adapter = new ItemAdapter();
		setAdapter(adapter);
		setOnItemClickListener(this);
		setDividerHeight(0);
		// Multiple choice lets the list toggle each checkable row's state on click. onItemClick
		// relies on that toggle having already happened.
		setChoiceMode(CHOICE_MODE_MULTIPLE);
	}

	public void add(ListBoxItem item) {		
		addItem(item, true);
	}

	public void beginBatch() {
		batching = true;
	}

	@Override
	public void clearChoices() {
		super.clearChoices();
		if (!batching)
			adapter.notifyDataSetChanged();
	}
	
	public void endBatch() {
		batching = false;
		// This always refreshes, even if nothing changed. Batches do not nest: the first endBatch
		// closes them all.
		adapter.notifyDataSetChanged();
	}

	public ListBoxItem getListItem(int index) {
		return items.get(index);
	}

	public void setItems(String[] strings) {
		populate(strings, null);
	}

	public int getNumItems() {
		return items.size();
	}

	public void populate(String[] values, ItemFactory factory) {
		items.clear();
		for (int i = 0; i < values.length; i++) {
			ListBoxItem item;
			if (factory == null) {
				// With no factory, each string becomes a plain row using the default layout.
				item = new ListBoxItem(getContext());
				item.setText(values[i]);
			} else
				item = factory.createItem(i, values[i]);
			addItem(item, false);
		}
		// This refresh happens even inside a batch, because populate replaces every row.
		adapter.notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		if (!batching)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list has already checked the clicked row, so a non-selectable row is unchecked right
		// away. The listener is still called for it.
		if (!items.get(position).selectable)
			setItemChecked(position, false);
		if (itemClickListener != null)
			itemClickListener.onItemClick(this, position);		
	}

	public void setItemClickAction(ItemClickListener listener) {
		this.itemClickListener = listener;
	}
	
}
