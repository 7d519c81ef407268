package com.jalreza.nativead;

/**
 * Answers BellevioNativeAd.getAd on the UI thread.
 */
public interface BellevioNativeAdListener {

    /**
     * Fields the JSON lacks arrive as empty strings, not null.
     */
    void onReceive(BellevioNativeAdResponse response);

    /** No ad, or the request failed. */
    void onFailed();
}
