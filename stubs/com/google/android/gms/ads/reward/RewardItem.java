// Stand-in for Google Mobile Ads' RewardItem (GMA is not rebuilt here): the reward a user earned.
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
