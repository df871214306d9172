package com.dalmero.stoptabaco;

/**
 * Attribute id arrays. The position of each id is the index used when reading the styled values.
 */
public final class StyleableIds {

    /**
     * Styleable attribute resource ids.
     */
    public static final int[] singleAttrIds = new int[]{
            2130968613
    };

    /**
     * Styleable attribute resource ids.
     */
    public static final int[] attrIds = new int[]{
            2130969277,
            2130969278,
            2130969396,
            2130969397,
            2130969398,
            2130969402
    };

}
