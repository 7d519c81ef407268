// Stand-in for the net.nend ad SDK's reward of a watched rewarded video.
package net.nend.android;

public class NendAdRewardItem {
}
