package com.renroren.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * Android's disabled {@link android.widget.ImageButton} does not fade. This widget will
 * Fade out when {@link #setEnabled(boolean)} is set to false.
 */
public class ITImageButton extends AppCompatImageButton {
    public ITImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            clearColorFilter();
        } else {
            // Integer.MAX_VALUE is 0x7FFFFFFF, white at about half alpha. Multiplying by it halves
            // the image's alpha, which fades the button.
            setColorFilter(Integer.MAX_VALUE, PorterDuff.Mode.MULTIPLY);
        }
    }
}
