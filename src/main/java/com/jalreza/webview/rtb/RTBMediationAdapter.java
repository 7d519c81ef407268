/*
 * Acts as a custom banner event for the Google Mobile Ads mediation library. It parses the server
 * parameter, starts an RtbView for the given media and spot, and reports the first outcome through
 * the mediation listener. When an ad arrives, the view itself is handed to the listener as the
 * banner.
 */
package com.jalreza.webview.rtb;

import android.app.Activity;

import com.jalreza.ad.AdErrorCode;
import com.jalreza.ad.AdListener;
import com.jalreza.ad.BaseAdView;
import com.jalreza.common.Log;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

public class RTBMediationAdapter implements CustomEventBanner {

    @Override
    public void requestBannerAd(final CustomEventBannerListener listener,
                                Activity activity, final String label, final String parameter,
                                AdSize adSize, MediationAdRequest mediationAdRequest,
                                Object customEventExtra) {

        // The parameter must be "media,spot"; a null parameter takes the failure path too.
        String[] paramTokens = parameter == null ? new String[0] : parameter.split(",");
        if (paramTokens.length != 2) {
            // parameterが「media,spot」の形でなければ失敗
            Log.e(label + " invalid AdMob Mediation Parameter.");
            listener.onFailedToReceiveAd();
            return;
        }
        // For a parameter such as "abc,12", media is "abc" and spot is 12. "abc" or "abc,12,3"
        // fails on the token count instead.
        final String media = paramTokens[0];
        int spot;

        try {
            // A non-numeric spot, as in "abc,x", makes parseInt throw, and this is reported as the
            // same failure.
            spot = Integer.parseInt(paramTokens[1]);
        } catch (Exception e) {
            Log.e(label + " invalid AdMob Mediation Parameter.");
            listener.onFailedToReceiveAd();
            return;
        }

        Log.i(label + " start.");
        final RtbView ad = new RtbView(activity, media, spot);
        ad.setInterval(0);
        ad.setListener(new AdListener() {
            // Latches after the first outcome so the mediation listener receives at most one
            // failure or success, even if the view fires more events.
            private boolean ret = false;

            @Override
            public void onError(BaseAdView sender, AdErrorCode code) {
                if (!ret) {
                    Log.i(label + " failed.");
                    // The view is stopped before the failure is reported to the mediation
                    // listener.
                    ad.stop();
                    listener.onFailedToReceiveAd();
                    ret = true;
                }
            }

            @Override
            public void onFailed(BaseAdView sender) {
                if (!ret) {
                    Log.i(label + " failed.");
                    ad.stop();
                    listener.onFailedToReceiveAd();
                    ret = true;
                }
            }

            @Override
            public void onReceived(BaseAdView sender) {
                // Logged on every receipt, including those that arrive after the latch is set.
                Log.i(label + " received.");
                if (!ret) {
                    listener.onReceivedAd(ad);
                    ret = true;
                }
            }
        });
        // Started only after the listener is attached, so the first result reaches it.
        ad.start();
    }

    @Override
    public void destroy() {
    }
}
