package com.jalreza.interstitial;

/**
 * A spot as one network serves it: its number, its type ("vrm" or "instl") and the network's
 * parameters for it.
 */
public class BellevioInterstitialSpot {
    /**
     * Immutable; a spot served by three networks has three of these.
     */
    private final int spot;
    private final String type;
    private final BellevioInterstitialParam param;

    public BellevioInterstitialSpot(int spot, String type, BellevioInterstitialParam param) {
        this.spot = spot;
        this.type = type;
        this.param = param;
    }

    public int getSpot() {
        return spot;
    }

    public String getType() {
        return type;
    }

    public BellevioInterstitialParam getParam() {
        return param;
    }
}
