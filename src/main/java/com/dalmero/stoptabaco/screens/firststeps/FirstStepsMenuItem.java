/*
 * A numbered row of the first-steps menu whose look and enabled state follow one of three step
 * states. The in-progress state starts a pulse animation on the row and the other two states stop
 * it. Start and stop are both posted to a main-looper handler, so they run on the UI thread in
 * call order, and the pulsing flag keeps repeated calls from stacking up.
 */
package com.dalmero.stoptabaco.screens.firststeps;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.dalmero.stoptabaco.ui.listbox.ListBoxItem;
import com.dalmero.stoptabaco_free.R;

public class FirstStepsMenuItem extends ListBoxItem {
    /**
     * The step-state values that FirstStepsFragment.updateStepStates passes to setStepState.
     */
    public static final int STEP_DONE = 1;
    public static final int STEP_NOT_DONE = 0;
    public static final int STEP_IN_PROGRESS = 2;
    private TextView stepNumberView;
    /**
     * Loaded on the first start and reused after that; the handler is also created on the first
     * start, and stopPulse relies on this.
     */
    private AnimatorSet pulseAnimator;
    /**
     * True from startPulse until stopPulse; it makes repeated calls to either method do nothing.
     */
    private boolean pulsing;
    private Handler handler;

    public FirstStepsMenuItem(Context ctx) {
        super(ctx, R.layout.first_steps_menu_item);
        setSelectable(false);
        stepNumberView = findViewById(R.id.stepNumber);
    }

    /**
     * Sets the label, text colour and weight, circle background, enabled flag and pulse for the
     * state; the fragment reports a tap on a disabled row as locked.
     */
    public FirstStepsMenuItem setStepState(int state) {
        int textStyle = Typeface.NORMAL;
        int textColor, circleBackground, rTitle;
        boolean enabled;
        switch (state) {
            case STEP_NOT_DONE:
                rTitle = R.string.TXT_STEP_LOCKED;
                textColor = R.color.light_gray;
                circleBackground = R.drawable.circle_gray;
                enabled = false;
                stopPulse();
                break;
            case STEP_DONE:
                rTitle = R.string.TXT_STEP_DONE;
                textColor = R.color.black;
                circleBackground = R.drawable.circle_green;
                enabled = true;
                stopPulse();
                break;
            case STEP_IN_PROGRESS:
                circleBackground = R.drawable.circle_green_light;
                textColor = R.color.dark_gray;
                textStyle = Typeface.BOLD;
                // The current step gets no label resource; bold text and the pulse mark it
                // instead.
                rTitle = 0;
                enabled = true;
                startPulse();
                break;
            default:
                rTitle = 0;
                textColor = 0;
                circleBackground = 0;
                enabled = false;
        }
        setEnabled(enabled);
        setIcon(rTitle);
        textView.setTextColor(getResources().getColor(textColor));
        textView.setTypeface(Typeface.create(textView.getTypeface(), textStyle));
        stepNumberView.setBackgroundResource(circleBackground);
        return this;
    }

    public FirstStepsMenuItem setStepNumber(int num) {
        stepNumberView.setText(String.valueOf(num));
        return this;
    }

    public void startPulse() {
        if (pulsing)
            return;
        pulsing = true;
        if (pulseAnimator == null) {
            // Loaded on first use and bound to this row as its target.
            pulseAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.fs_pulse);
            pulseAnimator.setTarget(this);
        }

        if (!pulseAnimator.isStarted()) {
            if (handler == null)
                handler = new Handler(Looper.getMainLooper());
            // Started through the main looper rather than directly, so a start and a later stop
            // run in the order they were called.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pulseAnimator.start();
                }
            });
        }
    }

    /**
     * Returns without changes if the animator was never created. A start still waiting on the
     * handler runs first, so the posted stop ends it.
     */
    public void stopPulse() {
        if (!pulsing)
            return;
        if (pulseAnimator == null)
            return;
        pulsing = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Listeners are removed first so ending the animation fires no callbacks; end and
                // cancel then stop it, and the background is reset to transparent.
                pulseAnimator.removeAllListeners();
                pulseAnimator.end();
                pulseAnimator.cancel();
                setBackgroundColor(Color.TRANSPARENT);
            }
        });
    }
}
