/*
 * Holds two attribute-id arrays: one for the ad unit attribute and one for six view attributes.
 * Their positions index the TypedArray values obtained with them.
 */
package com.dalmero.stoptabaco;

import com.dalmero.stoptabaco_free.R;

public final class StyleableIds {

    /**
     * Styleable attribute resource ids.
     */
    public static final int[] singleAttrIds = new int[]{
            R.attr.adUnitId
    };

    /**
     * Styleable attribute resource ids.
     */
    public static final int[] attrIds = new int[]{
            R.attr.relativePivotX,
            R.attr.relativePivotY,
            R.attr.taskColorId,
            R.attr.taskId,
            R.attr.taskStatus,
            R.attr.text
    };

}
