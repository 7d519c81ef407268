package com.jalreza.common;

import android.content.Context;

public class Dip {

    /**
     * Pixels to dp with the display density, rounded: 1080 px at density 3.0 gives 360.
     */
    public static int pxToDip(Context context, int px) {
        // Float division, then rounding: 1000 px at density 2.625 gives 380.95, so 381.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
