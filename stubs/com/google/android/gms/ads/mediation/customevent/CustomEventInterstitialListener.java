// Stand-in for Google Mobile Ads' CustomEventInterstitialListener (GMA is not rebuilt here): what an
// interstitial adapter tells the host.
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener {

    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClosed();

    void onAdClicked();

    void onAdLeftApplication();
}
