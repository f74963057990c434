// Stand-in for Facebook Audience Network (stubs/): the real SDK posts error reports to its servers.
package com.facebook.ads;

/** Banner sizes in dp; a width of -1 fills the container. */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
