// Stand-in for the net.nend ad SDK's rewarded video ad.
package net.nend.android;

import android.content.Context;

public class NendAdRewardedVideo extends NendAdVideo {

    public NendAdRewardedVideo(Context context, int spotId, String apiKey) {
        super(context, spotId, apiKey);
    }

    public void setAdListener(NendAdRewardedListener listener) {
        this.listener = listener;
    }

    /** onShown, onStarted, onRewarded, onCompleted, onClosed. */
    void play(NendAdVideoListener l) {
        NendAdRewardedListener r = (NendAdRewardedListener) l;
        r.onShown(this);
        r.onStarted(this);
        r.onRewarded(this, new NendAdRewardItem());
        r.onCompleted(this);
        r.onClosed(this);
    }
}
