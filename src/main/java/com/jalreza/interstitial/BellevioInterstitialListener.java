/*
 * The spot's lifecycle callbacks, which Waterfall posts to the UI thread.
 */
package com.jalreza.interstitial;

public interface BellevioInterstitialListener {
    void onLoad(int spot);

    void onFailed(int spot);

    void onStart(int spot);

    void onStartFailed(int spot);

    void onFinished(int spot);

    void onClose(int spot);
}
