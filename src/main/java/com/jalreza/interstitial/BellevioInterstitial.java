package com.jalreza.interstitial;

import android.app.Activity;
import android.location.Location;

/**
 * An interstitial video of a spot, loaded through its networks' waterfall.
 */
public class BellevioInterstitial extends Waterfall {

    public BellevioInterstitial(Activity activity, String media, int spot) {
        // With "instl", an adapter whose allowed types lack it fails at once and the waterfall
        // moves on.
        super(activity, media, spot, "instl");
    }

    /**
     * Without a listener the events are dropped.
     */
    public void setBellevioInterstitialListener(BellevioInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Kept for the hosts; no network here reports clicks (their adapters drop them).
     */
    public void setBellevioInterstitialClickListener(BellevioInterstitialClickListener listener) {
    }

    /**
     * Kept for the hosts; no network here takes a location.
     */
    public void setLocation(Location location) {
    }

    public void show() {
        // At most one show per load; without a loaded ad the listener gets onStartFailed.
        showAd();
    }
}
