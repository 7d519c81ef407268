// Stand-in for Google Mobile Ads' NativeAd (GMA, the host of the mediation adapters, is not rebuilt
// here): only its Image, an image asset of a native ad.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();

        public abstract Uri getUri();

        public abstract double getScale();
    }
}
