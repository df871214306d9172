// Stand-in for Amazon Mobile Ads' AdSize: banner sizes in dp; SIZE_AUTO fills the width.
package com.amazon.device.ads;

/**
 * Fixed banner sizes as width-height pairs; SIZE_AUTO stores zero for both.
 */
public class AdSize {
    public static final AdSize SIZE_300x50 = new AdSize(300, 50);
    public static final AdSize SIZE_320x50 = new AdSize(320, 50);
    public static final AdSize SIZE_300x250 = new AdSize(300, 250);
    public static final AdSize SIZE_600x90 = new AdSize(600, 90);
    public static final AdSize SIZE_728x90 = new AdSize(728, 90);
    public static final AdSize SIZE_AUTO = new AdSize(0, 0);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
