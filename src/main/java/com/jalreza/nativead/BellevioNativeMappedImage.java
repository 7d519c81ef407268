/*
 * Wraps an already decoded drawable with its source URI and scale, so a downloaded asset can be
 * handed to GMA's native-ad image type. The values are fixed at construction, and the getters
 * return them as given.
 */
package com.jalreza.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.formats.NativeAd;

/**
 * A downloaded image asset for GMA: the decoded drawable, its URL and scale.
 */
public class BellevioNativeMappedImage extends NativeAd.Image {

    private final Drawable drawable;
    private final Uri uri;
    private final double scale;

    public BellevioNativeMappedImage(Drawable drawable, Uri uri, double scale) {
        this.drawable = drawable;
        this.uri = uri;
        this.scale = scale;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public double getScale() {
        return scale;
    }
}
