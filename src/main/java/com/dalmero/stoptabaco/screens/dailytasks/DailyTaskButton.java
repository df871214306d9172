/*
 * Image button for one daily task that keeps a task id, a status, a colour id, a text and a pivot
 * given as a fraction of its size. The status drives the view: 0 disables it, 1 enables it and
 * starts a pulse animation when animation is turned on, and 2 enables it without pulsing. Each
 * setter ends in refreshState, which reapplies the current status.
 */
package com.dalmero.stoptabaco.screens.dailytasks;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import com.dalmero.stoptabaco.StyleableIds;
import com.dalmero.stoptabaco_free.R;

public class DailyTaskButton extends AppCompatImageButton
{
	private boolean animated;
	private float relativePivotX, relativePivotY;
	private int taskColorId, taskId, taskStatus;
	private AnimatorSet pulseAnimator;
	private String text;
	
	public DailyTaskButton(Context context, AttributeSet attrs)
	{
		// use different constructor to apply default style
		super(context, attrs, R.attr.taskButtonStyle);
		readAttributes(context, attrs);
	}
	
	private void readAttributes(Context context, AttributeSet attrs)
	{
		// try to get attributes from XML description
		TypedArray a;
		// Attribute values are read by position in StyleableIds.attrIds: 0 and 1 are the pivot, 2
		// the colour id, 3 the task id, 4 the status and 5 the text.
		if (attrs != null && (a = getContext().obtainStyledAttributes(attrs, StyleableIds.attrIds, 0, 0)) != null)
		{
			taskId = a.getInt(3, 0);
			taskStatus = a.getInt(4, 0);
			taskColorId = a.getInt(2, -1);
			text = a.getString(5);
			relativePivotX = a.getFloat(0, 0.5f); 
			relativePivotY = a.getFloat(1, 0.5f);
			a.recycle();
		}
		// use default values
		else { taskId = taskStatus = 0; taskColorId = -1; text = null; }

		// load pulse animator
		pulseAnimator = (AnimatorSet)AnimatorInflater.loadAnimator(context, R.animator.task_button_pulse);
		// The animator is loaded during construction, before refreshState can start it.
		pulseAnimator.setTarget(this);
		
		refreshState();
	}
	
	private void startPulse()
	{
		if (isInEditMode()) return;
		// Raised above its siblings so the scaled-up pulse is not hidden behind them.
		bringToFront();
		
		// apply pulse animation
		if (animated && !pulseAnimator.isStarted())
		{
			// A transparent ADD filter leaves the image unchanged; stopPulse removes it again with
			// setColorFilter(null).
			setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.ADD);
			pulseAnimator.start();
		}
	}
	
	private void refreshState()
	{ applyStatus(taskStatus); }
	
	private void applyStatus(int status)
	{
		// Any status other than 0 enables the view; values outside 0 to 2 only change the enabled
		// state.
		super.setEnabled(status != 0);
		
		// update state according to status type
		switch (status)
		{
		case 0: stopPulse(); break;
		case 1: startPulse(); break;
		case 2: stopPulse(); break;
		}
	}
	
	/**
	 * With a relative pivot of 0.25 and a width of 100 this gives 50; the 0.5 centre gives 0 and
	 * 0.75 gives -50.
	 */
	public int insetWidth(int width)
	{ return (int)((1f - relativePivotX * 2f) * width); }
	
	public int insetHeight(int height)
	{ return (int)((1f - relativePivotY * 2f) * height); }
	
	public void setRelativePivot(float px, float py)
	{
		setRelativePivotX(px);
		setRelativePivotY(py);
	}
	
	public void stopPulse()
	{
		if (isInEditMode()) return;
		// The animator is ended and cancelled, and the scale is then reset by hand so the button
		// returns to its normal size.
		pulseAnimator.end(); pulseAnimator.cancel();
		setScaleX(1f); setScaleY(1f);
		setColorFilter(null);
	}

	public float getRelativePivotX()
	{ return relativePivotX; }
	
	public float getRelativePivotY()
	{ return relativePivotY; }
	
	public int getTaskColorId()
	{ return taskColorId == -1 ? taskId : taskColorId; }
	
	public int getTaskId()
	{ return taskId; }
	
	public int getTaskStatus()
	{ return taskStatus; }
	
	public String getText()
	{ return text; }
	
	@Override
	public boolean isEnabled()
	{ return super.isEnabled(); }
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// The pivot is stored as a fraction, and the pixel pivot needs the measured size, so it is
		// recomputed after every layout; set earlier, it uses the last measured size, which is 0
		// before the first measure.
		setRelativePivot(relativePivotX, relativePivotY);
	}
	
	public void setAnimated(boolean animated)
	{
		this.animated = animated;
		refreshState();
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// Disabling applies status 0 and stops the pulse but keeps taskStatus, so enabling again
		// restores the stored status.
		applyStatus(enabled ? taskStatus : 0);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l)
	{ super.setOnClickListener(l); }
	
	public void setRelativePivotX(float px)
	{ setPivotX((relativePivotX = px) * getMeasuredWidth()); }
	
	public void setRelativePivotY(float py)
	{ setPivotY((relativePivotY = py) * getMeasuredHeight()); }
	
	public void setTaskColorId(int colorId)
	{
		taskColorId = colorId;
		refreshState();
	}
	
	public void setTaskId(int id)
	{
		taskId = id;
		refreshState();
	}
	
	public void setTaskStatus(int status)
	{
		taskStatus = status;
		refreshState();
	}
	
	public void setText(String s)
	{
		text = s;
		refreshState();
	}
}
