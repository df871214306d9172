// Stand-in for the azoft CarouselLayoutManager: a horizontal LinearLayoutManager whose side padding
// lets the first and last items sit in the middle, with a post-layout listener that transforms each
// child by its distance from the centre (in items) and hides items beyond maxVisibleItems.
// The circle (endless) layout is not drawn: the list ends at its first and last item.
package com.azoft.carousellayoutmanager;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CarouselLayoutManager extends LinearLayoutManager {
    public interface PostLayoutListener {
        void transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }

    private PostLayoutListener postLayoutListener;
    private int maxVisibleItems = Integer.MAX_VALUE;
    private int itemWidth;
    private int sidePadding;

    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        super(null, orientation, false);
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        this.postLayoutListener = postLayoutListener;
        requestLayout();
    }

    public void setMaxVisibleItems(int maxVisibleItems) {
        this.maxVisibleItems = maxVisibleItems;
        requestLayout();
    }

    /** The adapter position of the child nearest the middle, or RecyclerView.NO_POSITION. */
    public int getCenterItemPosition() {
        View center = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(childCenter(child) - getWidth() / 2);
            if (distance < best) {
                best = distance;
                center = child;
            }
        }
        return center != null ? getPosition(center) : RecyclerView.NO_POSITION;
    }

    private int childCenter(View child) {
        return (getDecoratedLeft(child) + getDecoratedRight(child)) / 2;
    }

    @Override
    public int getPaddingLeft() {
        return super.getPaddingLeft() + sidePadding;
    }

    @Override
    public int getPaddingRight() {
        return super.getPaddingRight() + sidePadding;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() > 0 && !state.isPreLayout()) {
            if (itemWidth == 0) {
                sidePadding = 0;
                View probe = recycler.getViewForPosition(0);
                addView(probe);
                measureChildWithMargins(probe, 0, 0);
                itemWidth = getDecoratedMeasuredWidth(probe);
                removeAndRecycleView(probe, recycler);
            }
            // Only horizontal centring is done: with VERTICAL orientation no padding centres the
            // items and vertical scrolls are not transformed, unlike the azoft class, which
            // supports both orientations.
            sidePadding = Math.max(0, (getWidth() - super.getPaddingLeft() - super.getPaddingRight() - itemWidth) / 2);
        }
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        transformChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformChildren();
        return scrolled;
    }

    private void transformChildren() {
        if (itemWidth <= 0)
            return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float diff = (childCenter(child) - getWidth() / 2f) / itemWidth;
            child.setVisibility(Math.abs(diff) > maxVisibleItems ? View.INVISIBLE : View.VISIBLE);
            if (postLayoutListener != null)
                postLayoutListener.transformChild(child, diff, getOrientation());
        }
    }
}
