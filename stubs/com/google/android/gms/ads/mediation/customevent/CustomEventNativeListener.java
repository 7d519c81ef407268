// Stand-in for Google Mobile Ads' CustomEventNativeListener (GMA is not rebuilt here): how a native
// ad adapter answers the host.
package com.google.android.gms.ads.mediation.customevent;

import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;

public interface CustomEventNativeListener {

    void onAdLoaded(NativeAppInstallAdMapper mapper);

    /** 0 internal error, 1 invalid request, 2 network error, 3 no ad. */
    void onAdFailedToLoad(int errorCode);
}
