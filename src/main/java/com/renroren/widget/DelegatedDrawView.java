/*
 * Provides a plain view whose drawing can be swapped at runtime. When a delegate is set, onDraw
 * gives it this view and the canvas in place of View's own drawing.
 */
package com.renroren.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * View that exposes a draw delegate.
 */
public class DelegatedDrawView extends View {
    public interface DrawDelegate {
        void draw(View v, Canvas canvas);
    }

    private DrawDelegate drawDelegate;

    public DelegatedDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawDelegate getDrawDelegate() {
        return drawDelegate;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a null delegate, normal View drawing runs. Setting a delegate does not itself
        // trigger a redraw.
        if (drawDelegate != null) {
            drawDelegate.draw(this, canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Sets draw delegate.
     *
     * @param drawDelegate draw delegate
     */
    public void setDrawDelegate(DrawDelegate drawDelegate) {
        this.drawDelegate = drawDelegate;
    }
}
