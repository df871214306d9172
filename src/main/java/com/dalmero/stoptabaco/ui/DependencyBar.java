/*
 * Draws a 15-box meter of smoking dependency, inflated from the dependency_bar layout. The root
 * group of that layout must hold at least 15 child boxes. setValue fills the first value boxes
 * with one colour per band of five and paints the rest white.
 */
package com.dalmero.stoptabaco.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalmero.stoptabaco_free.R;

import app.common.util.DisplayUtils;

/**
 * Dependency bar.
 * Indicator showing level of smoking dependency.
 */
public class DependencyBar extends LinearLayout {

    ViewGroup root;
    private int value;

    public DependencyBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout(context);
    }

    public DependencyBar(Context context, int value) {
        super(context);

        inflateLayout(context);
        setValue(value);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dependency_bar, this);

        root = layout.findViewById(R.id.root);
    }

    /**
     * Children added without their own layout params fill the width and are 18 dp tall.
     */
    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        int height = DisplayUtils.dpToPx(getContext(), 18);
        return new LayoutParams(LayoutParams.FILL_PARENT, height);
    }

    private static int[] levelColors = {
            0xFF00D414,     // Weak = Green
            0xFFFFD800,  // Middle = yellow
            0xFFDB0000,  // Heavy = Red
    };

    public int getValue() {
        return value;
    }

    /**
     * Example: value 7 paints boxes 0-4 green, 5-6 yellow and 7-14 white. A value of 0 or less
     * leaves every box white, and 15 or more fills all three bands.
     */
    public void setValue(int value) {
        this.value = value;

        final int boxesCount = 5*3;

        for (int i = 0; i < boxesCount; ++i) {
            View box = root.getChildAt(i);
            int color = Color.WHITE;
            if (i < value) {
                // Integer division maps boxes 0-4, 5-9 and 10-14 to green, yellow and red.
                int index = i / 5;
                color = levelColors[index];
            }

            box.setBackgroundColor(color);
        }
    }
}
