/*
 * A row view for one program day: a label showing the localized day word with a 1-based number,
 * plus three task buttons. The constructor inflates library_cell and wires all three buttons to
 * one shared listener. That listener maps the clicked button's id to task 0, 1 or 2 and forwards
 * it with the stored day to the TaskListener. day defaults to 0 until setDay is called.
 */
package com.dalmero.stoptabaco.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.dalmero.stoptabaco_free.R;

public class CellView extends LinearLayoutCompat {

	private int day;
    TextView label;

    private TaskListener listener;

    View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no listener set, clicks are dropped.
			if (listener == null)
				return;
			int task;
			switch(v.getId())
			{
			case R.id.buttonTask0: task = 0; break;
			case R.id.buttonTask1: task = 1; break;
			case R.id.buttonTask2: task = 2; break;
			// Any other id is ignored rather than reported.
			default: return;
			}
			listener.onTask(day, task);
		}
	};

    // constructors

    public CellView(Context context) {
        this(context, null);
    }

    public CellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.library_cell, this);
        label = findViewById(R.id.text);
		findViewById(R.id.buttonTask0).setOnClickListener(clickListener);
		findViewById(R.id.buttonTask1).setOnClickListener(clickListener);
		findViewById(R.id.buttonTask2).setOnClickListener(clickListener);
    }

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
		// day is zero-based, so setDay(0) shows day 1.
		this.label.setText(String.format("%s %d", getContext().getString(R.string.TXT_DAY), day + 1));
	}

	public void setListener(TaskListener listener) {
		this.listener = listener;
	}

	public interface TaskListener
	{
		void onTask(int day, int task);
	}
}
