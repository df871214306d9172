/*
 * An HtmlWebView subclass that adds only a single-context constructor.
 */
package com.renroren.widget;

import android.content.Context;

public class ITContextView extends HtmlWebView {
    public ITContextView(Context context) {
        super(context);
    }
}
