// Stand-in for the azoft CenterScrollListener: when scrolling stops, the item nearest the middle
// is scrolled into the middle (distances from RecyclerView's LinearSnapHelper).
package com.azoft.carousellayoutmanager;

import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CenterScrollListener extends RecyclerView.OnScrollListener {
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (newState != RecyclerView.SCROLL_STATE_IDLE || layoutManager == null)
            return;
        View center = snapHelper.findSnapView(layoutManager);
        if (center == null)
            return;
        int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, center);
        if (distance[0] != 0 || distance[1] != 0)
            recyclerView.smoothScrollBy(distance[0], distance[1]);
    }
}
