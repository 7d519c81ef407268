// Stand-in for Google Mobile Ads' NativeMediationAdRequest (GMA is not rebuilt here): what the host
// hands a native adapter about the ad request.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAdOptions;

public interface NativeMediationAdRequest extends MediationAdRequest {

    /** True when the app asked for app-install ads. */
    boolean isAppInstallAdRequested();

    NativeAdOptions getNativeAdOptions();
}
