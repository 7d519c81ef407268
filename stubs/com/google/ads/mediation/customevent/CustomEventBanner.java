// Stand-in for Google Mobile Ads' older CustomEventBanner (GMA, the host of the mediation
// adapters, is not rebuilt here): a banner adapter as the host calls it.
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;

public interface CustomEventBanner {

    /** Asks for one banner; the answer goes to the listener. */
    void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label, String serverParameter,
                         AdSize adSize, MediationAdRequest mediationAdRequest, Object customEventExtra);

    void destroy();
}
