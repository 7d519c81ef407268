/*
 * Rewarded video built on Waterfall with the fixed type "vrm". The listener setter writes the
 * inherited listener field, and showing and the reward lookups go to Waterfall's showAd and
 * getReward with the keys currency and amount.
 */
package com.jalreza.videoreward;

import android.app.Activity;

import com.jalreza.interstitial.Waterfall;

/**
 * A rewarded video of a spot, loaded through its networks' waterfall.
 */
public class BellevioVideoReward extends Waterfall {

    public BellevioVideoReward(Activity activity, String media, int spot) {
        super(activity, media, spot, "vrm");
    }

    public void setBellevioVideoRewardListener(BellevioVideoRewardListener listener) {
        this.listener = listener;
    }

    public void showRewardVideo() {
        showAd();
    }

    public String getRewardCurrency() {
        return getReward("currency");
    }

    public String getRewardAmount() {
        return getReward("amount");
    }
}
