/*
 * Shows a ranking list built from string lines passed in by RankingLauncher. The first line is a
 * total shown in the header, and each line between the first and the last becomes a RankingEntry.
 * RankingAdapter serves those entries to the ListView as rows that cannot be clicked, with
 * alternating shading.
 */
package com.dalmero.stoptabaco.screens.ranking;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmero.stoptabaco.ScreenActivity;
import com.dalmero.stoptabaco_free.R;

public class RankingActivity extends ScreenActivity {
	private TextView totalLabel;
	private ListView listView;

	private RankingEntry[] entries;

	private class RankingAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return entries.length;
		}

		@Override
		public Object getItem(int position) {
			return entries[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are cast back to RankingCell, the only view type this adapter creates.
			RankingCell cell = (convertView != null) ? (RankingCell) convertView : new RankingCell(RankingActivity.this);

			// Odd positions get a light black tint (alpha 13 out of 255) and even positions stay
			// transparent, so the rows alternate.
			int color = (position & 1) != 0 ? Color.argb(13, 0, 0, 0) : Color.TRANSPARENT;
			cell.setBackgroundColor(color);
			cell.setEntry(entries[position]);
			return cell;
		}
	}

	@Override
	protected void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		setContentView(R.layout.activity_ranking);

		totalLabel = findViewById(R.id.totalLabel);
		listView = findViewById(R.id.list);

		Bundle bundle = getExtrasBundle();
		String[] lines = bundle.getStringArray("com.dalmero.stoptabaco_free.EXTRA_LINES");

		// lines[0] must parse as an integer. It is shown through String.valueOf, so a value like
		// "007" displays as 7.
		int total = Integer.valueOf(lines[0]);
		totalLabel.setText(String.valueOf(total));

		// The first line holds the total; the last line is not an entry
		entries = new RankingEntry[lines.length - 2];
		// Needs at least two lines. Example: five lines give three entries, from lines[1] to
		// lines[3], and exactly two lines give an empty list.
		for (int i = 1; i < lines.length - 1; i++) {
			entries[i - 1] = new RankingEntry(lines[i]);
		}

		listView.setAdapter(new RankingAdapter());
	}

	public static class RankingLauncher extends ScreenIntent {
		public RankingLauncher(Context context, String[] lines) {
			super(context, RankingActivity.class);
			putExtra("com.dalmero.stoptabaco_free.EXTRA_LINES", lines);
		}
	}
}
