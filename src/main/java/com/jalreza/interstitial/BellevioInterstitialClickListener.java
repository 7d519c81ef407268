/*
 * A click callback that takes the spot number; BellevioInterstitial's setter does not keep it.
 */
package com.jalreza.interstitial;

public interface BellevioInterstitialClickListener {
    void onClick(int spot);
}
