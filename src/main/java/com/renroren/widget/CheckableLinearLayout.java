package com.renroren.widget;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * Like a LinearLayout, but uses a checkbox widget to figure out whether
 * the view is checked.
 * <p>
 * Essentially this wraps a checkbox with a linear layout.
 */
public class CheckableLinearLayout
        extends LinearLayout
        implements Checkable {
    /**
     * Found lazily by android.R.id.checkbox. It stays null, and is searched for again on each
     * call, until such a child exists.
     */
    private Checkable checkItem = null;

    /**
     * Only a Context constructor exists, so XML inflation, which needs an AttributeSet
     * constructor, cannot create this view.
     */
    public CheckableLinearLayout(Context context) {
        super(context);
    }

    private Checkable getCheckItem() {
        if (checkItem == null) {
            checkItem = findViewById(android.R.id.checkbox);
        }
        return checkItem;
    }

    /**
     * Just relay up the state of the checkbox widget.
     */
    @Override
    public boolean isChecked() {
        // Reads checkItem directly only after getCheckItem() returned non-null, which also caches
        // it.
        return getCheckItem() != null && checkItem.isChecked();
    }

    // Checked drawable state, the same one a CheckBox uses.
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked, which mergeDrawableStates needs room for.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Without a checkbox child, setChecked and toggle do nothing.
        if (getCheckItem() != null) {
            // Set the state of the checkbox widget.
            checkItem.setChecked(checked);

            // Refresh the state of the linear layout and trigger a redraw
            refreshDrawableState();
            ((View) checkItem).invalidate();
        }
    }

    @Override
    public void toggle() {
        if (getCheckItem() != null) {
            checkItem.toggle();
            refreshDrawableState();
        }
    }
}
