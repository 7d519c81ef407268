// Stand-in for the com.glossomads ad SDK's outcome of a rewarded video.
package com.glossomads.sdk;

public class GlossomAdsAdReward {

    private final boolean success;

    GlossomAdsAdReward(boolean success) {
        this.success = success;
    }

    /** True when the video was watched to the end. */
    public boolean success() {
        return success;
    }
}
