/*
 * Lists thirty rows: twenty-eight day cells, each with three task buttons, followed by two special
 * rows for the eve and the D day. Task-button taps come back through onTask, which picks a reading
 * or a guessing screen for that day and starts it with the task index attached. Whole-row taps go
 * to itemClickListener, which acts only on the two special rows and opens the matching book text.
 * DayAdapter keeps the two row kinds in separate view types so each recycled view matches its
 * cast.
 */
package com.dalmero.stoptabaco.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco.ScreenActivity.ScreenIntent;
import com.dalmero.stoptabaco.TitledFragment;
import com.dalmero.stoptabaco.screens.book.BookActivity.BookIntent;
import com.dalmero.stoptabaco.screens.dailytasks.GuessActivity.GuessDayBuilder;
import com.dalmero.stoptabaco_free.R;

public class LibraryFragment extends TitledFragment implements CellView.TaskListener {

    ListView list;

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String title = null;
			String href = null;
			switch(position)
			{
			// Positions 28 and 29 are the special rows. Day rows 0 to 27 leave title null, so
			// their row taps do nothing here; their work goes through the cell buttons instead.
			case 28:
				title = getString(R.string.TXT_TITLE_VISPERA);
				href = getStringByName("book/vispera");
				break;
			case 29:
				title = getString(R.string.TXT_THE_END);
				href = getStringByName("book/dia_d");
				break;
			}
			if (title != null)
			{
				startActivity(new BookIntent(getActivity(), title, href));
			}
		}};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		list = view.findViewById(R.id.list);
		list.setAdapter(new DayAdapter());
		list.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onTask(int day, int task) {
		ScreenIntent intent = null;
		switch(task)
		{
		case 0:
		{
			// Files are numbered from 1, so day 0 opens book/work/d1_ret and day 27 opens
			// book/work/d28_ret.
			String href = String.format("book/work/d%d_ret", day + 1);
			intent = new BookIntent(getActivity(), getString(R.string.TXT_TURETO), getStringByName(href));
			break;
		}
		case 1:
		{
			String href = String.format("book/work/d%d_rym", day + 1);
			intent = new BookIntent(getActivity(), getString(R.string.TXT_REF_MITO), getStringByName(href));
			break;
		}
		case 2:
		{
			// Unlike the two reading tasks, this builder receives the zero-based day as is.
			intent = new GuessDayBuilder(getActivity(), day);
			break;
		}
		}
		if (intent != null)
		{
			// The task index 0 to 2 travels with the intent, whichever screen it opens.
			intent.setDailyTaskId(task);
			// Not today's task: it leaves the day's stage alone.
			ProgramHelper.advicePending = false;
			startActivity(intent);
		}
	}

	private class DayAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			// Twenty-eight day rows plus the two special rows.
			return 30;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// With two view types, the list hands back a convertView created for the same type, so
			// each cast in getView gets the class it expects.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// This must agree with the position < 28 test in getView, or a recycled view would
			// reach the wrong cast.
			return position < 28 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < 28)
			{
				CellView view = (CellView)convertView;
				if (view == null)
				{
					view = new CellView(getActivity());
					// The listener is set only when a cell is created. Recycled cells keep it, and
					// setDay then rebinds just the day.
					view.setListener(LibraryFragment.this);
				}
				view.setDay(position);
				return view;
			}
			else
			{
				SpecialCellView view = (SpecialCellView)convertView;
				if (view == null)
				{
					view = new SpecialCellView(getActivity());
				}
				// Position 28 is the eve row and 29 the D day row, matching the cases in
				// itemClickListener.
				boolean isVispera = (position == 28);
				view.setText(getContext().getString(isVispera ? R.string.TXT_TITLE_VISPERA : R.string.TXT_THE_DAYD));
				view.setIcon(isVispera ? R.drawable.ic_row_eve : R.drawable.ic_row_dayd);
				return view;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.TXT_BIBLIOTECA_TITLE);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_library, container, false);
    }
}
