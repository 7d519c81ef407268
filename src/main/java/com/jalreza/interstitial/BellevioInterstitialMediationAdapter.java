/*
 * Lets the Google Mobile Ads SDK drive a Bellevio interstitial as a custom event.
 * requestInterstitialAd casts the context to an Activity and parses the server parameter. It then
 * initialises the video ads with the media id and spot numbers, builds the interstitial for one
 * spot, registers this object as both of its listeners and starts the load. Bellevio callbacks are
 * then forwarded to the stored Google listener. show, pause, resume and destroy do nothing until a
 * request has created the interstitial.
 */
package com.jalreza.interstitial;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.jalreza.common.BellevioMediationParams;
import com.jalreza.common.Log;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import java.security.InvalidParameterException;

/**
 * Bridges BellevioInterstitial events onto the Google mobile ads custom event interstitial listener.
 */
public class BellevioInterstitialMediationAdapter
    implements BellevioInterstitialClickListener, BellevioInterstitialListener, CustomEventInterstitial
{
    private Activity activity = null;
    private BellevioInterstitial interstitial = null;
    private CustomEventInterstitialListener gadListener = null;


    public BellevioInterstitialMediationAdapter() {}


    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle extra) {
        // Stored before anything can fail, so the early failure paths below can report through it.
        gadListener = listener;

        try {
            activity = (Activity) context;
        } catch (ClassCastException e) {
            Log.e("ClassCastException android.content.Context to android.app.Activity");
            // Code 0 is the AdRequest internal-error code, used when the context is not an
            // Activity.
            gadListener.onAdFailedToLoad(0);
            return;
        }

        BellevioMediationParams params = null;
        try {
            params = new BellevioMediationParams(serverParameter);
        } catch (InvalidParameterException e) {
            Log.e(e);
            // Code 1, invalid request, covers every way the server parameter can fail to parse.
            gadListener.onAdFailedToLoad(1);
            return;
        } catch (NullPointerException e) {
            Log.e(e);
            gadListener.onAdFailedToLoad(1);
            return;
        } catch (Exception e) {
            Log.e(e);
            gadListener.onAdFailedToLoad(1);
            return;
        }

        // The video ads are initialised before the interstitial is built for the chosen spot.
        BellevioVideoAds.init(activity, params.getMediaId(), params.getSpotNos());

        interstitial = new BellevioInterstitial(activity, params.getMediaId(), params.getSpotNo());
        interstitial.setBellevioInterstitialListener(this);
        interstitial.setBellevioInterstitialClickListener(this);
        // The request's location is passed on only when the request carries one.
        Location location = mediationAdRequest.getLocation();
        if (location != null) {
        	interstitial.setLocation(location);
        }
        interstitial.load();
    }

    @Override
    public void showInterstitial() {
        // Does nothing when no interstitial was created or it is not ready; no failure is reported
        // to Google.
        if (interstitial != null && interstitial.canShow()) {
			interstitial.show();
		}
    }

    @Override
    public void onDestroy() {
        if (interstitial != null) {
			interstitial.destroy();
		}
    }

    @Override
    public void onPause() {
    	if (interstitial != null) {
            interstitial.pause();
        }
    }

    @Override
    public void onResume() {
    	if (interstitial != null) {
            interstitial.resume();
        }
    }

    @Override
    public void onLoad(int spotNo) {
        if (gadListener != null) {
			gadListener.onAdLoaded();
		}
    }

    @Override
    public void onFailed(int spotNo) {
        if (gadListener != null) {
			// Code 3 is the no-fill code, used for any Bellevio load failure.
			gadListener.onAdFailedToLoad(3);
		}
    }

    @Override
    public void onStart(int spotNo) {
        if (gadListener != null) {
			gadListener.onAdOpened();
		}
    }

    @Override
    public void onStartFailed(int spotNo) {
        // A failed start is reported to Google as a close.
        if (gadListener != null) {
			gadListener.onAdClosed();
		}
    }

    @Override
    public void onFinished(int spotNo) {
    }

    @Override
    public void onClick(int spotNo) {
        // A click is reported to Google both as a click and as leaving the application.
        if (gadListener != null) {
			gadListener.onAdClicked();
            gadListener.onAdLeftApplication();
		}
    }

    @Override
    public void onClose(int spotNo) {
    	if (gadListener != null) {
			gadListener.onAdClosed();
		}
    }

}
