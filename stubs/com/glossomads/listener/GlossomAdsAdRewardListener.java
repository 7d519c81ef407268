// Stand-in for the com.glossomads ad SDK's listener of a rewarded video's outcome.
package com.glossomads.listener;

import com.glossomads.sdk.GlossomAdsAdReward;

public interface GlossomAdsAdRewardListener {
    void onGlossomAdsAdReward(GlossomAdsAdReward reward);
}
