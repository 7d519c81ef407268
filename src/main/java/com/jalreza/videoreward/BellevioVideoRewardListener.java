package com.jalreza.videoreward;

import com.jalreza.interstitial.BellevioInterstitialListener;

/**
 * The interstitial's events and the reward's.
 */
public interface BellevioVideoRewardListener extends BellevioInterstitialListener {
    /**
     * Both events carry the spot, so one listener can serve several spots.
     */
    void onReward(int spot);

    void onRewardCanceled(int spot);
}
