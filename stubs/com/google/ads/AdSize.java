// Stand-in for Google Mobile Ads' older AdSize (GMA, the host of the mediation adapters, is not
// rebuilt here): the size of the banner the host asks an adapter for.
package com.google.ads;

public final class AdSize {

    /** The standard 320x50 dp banner. */
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
