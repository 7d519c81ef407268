package com.jalreza.nativead;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;

/**
 * A native ad as GMA's app-install ad: headline, body and call to action from the response; the
 * adapter sets the icon and images once downloaded.
 */
public class BellevioNativeAppInstallAdMapper extends NativeAppInstallAdMapper {

    /**
     * Only the texts are set here; empty strings pass through, so a missing title gives an empty
     * headline.
     */
    public BellevioNativeAppInstallAdMapper(BellevioNativeAdResponse response, NativeAdOptions options) {
        setHeadline(response.getTitle());
        setBody(response.getDescription());
        setCallToAction(response.getCta());
    }
}
