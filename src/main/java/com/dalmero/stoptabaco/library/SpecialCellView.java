/*
 * A fixed-layout row showing a text label and an icon, inflated from library_special_cell. Callers
 * set both after construction, as the library list does for its last two rows.
 */
package com.dalmero.stoptabaco.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.dalmero.stoptabaco_free.R;

public class SpecialCellView extends LinearLayoutCompat {

    TextView  label;
    ImageView icon;

    // constructors

    public SpecialCellView(Context context) {
        this(context, null);
    }

    public SpecialCellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.library_special_cell, this);
        label = findViewById(R.id.text);
        icon = findViewById (R.id.icon);
    }

	/**
	 * resid is a drawable resource id, such as the eve or D day icon chosen by the library
	 * adapter.
	 */
	public void setIcon(int resid) {
		icon.setImageResource(resid);
	}

	public void setText(CharSequence text)
	{
		label.setText(text);
	}
}
