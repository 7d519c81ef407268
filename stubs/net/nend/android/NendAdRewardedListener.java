// Stand-in for the net.nend ad SDK's listener of a rewarded video ad.
package net.nend.android;

public interface NendAdRewardedListener extends NendAdVideoListener {
    void onRewarded(NendAdVideo nendAdVideo, NendAdRewardItem rewardItem);
}
