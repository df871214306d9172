/*
 * Row view for one ranking entry. It inflates ranking_cell into itself once, when it is built, and
 * setEntry fills the date, alias, days and country labels. A recycled cell can therefore be
 * refilled with a new entry without inflating again.
 */
package com.dalmero.stoptabaco.screens.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmero.stoptabaco_free.R;

import java.text.SimpleDateFormat;

public class RankingCell extends LinearLayout {
	private TextView dateLabel;
	private TextView aliasLabel;
	private TextView daysLabel;
	private TextView countryLabel;

	public RankingCell(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.ranking_cell, this);

		dateLabel = findViewById(R.id.dateLabel);
		aliasLabel = findViewById(R.id.aliasLabel);
		daysLabel = findViewById(R.id.daysLabel);
		countryLabel = findViewById(R.id.countryLabel);
	}

	public void setEntry(RankingEntry entry) {
		// The date is shown in the device locale's short style, not in the dd-MM-yyyy form it was
		// parsed from.
		String dateText = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT).format(entry.date);
		dateLabel.setText(dateText);
		aliasLabel.setText(entry.alias);
		daysLabel.setText(String.valueOf(entry.days));
		countryLabel.setText(entry.country);
	}
}
