package com.jalreza.interstitial;

import java.util.ArrayList;

/**
 * One network's settings: its adapter class name and the spots it serves.
 */
public class BellevioInterstitialConfig {
    private final String className;
    /**
     * Filled by BellevioVideoAds.arrived through getSpots, one entry per spot the network serves.
     */
    private final ArrayList<BellevioInterstitialSpot> spots = new ArrayList<BellevioInterstitialSpot>();

    public BellevioInterstitialConfig(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public ArrayList<BellevioInterstitialSpot> getSpots() {
        return spots;
    }
}
