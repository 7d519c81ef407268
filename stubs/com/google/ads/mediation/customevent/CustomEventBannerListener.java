// Stand-in for Google Mobile Ads' older CustomEventBannerListener (GMA, the host of the mediation
// adapters, is not rebuilt here): how a banner adapter answers the host.
package com.google.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {

    /** The banner loaded; the host shows this view. */
    void onReceivedAd(View view);

    void onFailedToReceiveAd();
}
