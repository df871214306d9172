/*
 * A list row that adds a DependencyBar, found in the list_box_item_dependency layout, to the
 * inherited text; setDependencyLevel passes a category's level straight to that bar.
 */
package com.dalmero.stoptabaco.screens.firststeps;

import android.content.Context;

import com.dalmero.stoptabaco.ui.DependencyBar;
import com.dalmero.stoptabaco.ui.listbox.ListBoxItem;
import com.dalmero.stoptabaco_free.R;

public class DependencyListItem extends ListBoxItem {
    DependencyBar dependencyBar;

    public DependencyListItem(Context ctx) {
        super(ctx, R.layout.list_box_item_dependency);
        dependencyBar = findViewById(R.id.dependencyBar);
    }

    public void setDependencyLevel(int level) {
        dependencyBar.setValue(level);
    }
}
