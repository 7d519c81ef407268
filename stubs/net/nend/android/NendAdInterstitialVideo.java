// Stand-in for the net.nend ad SDK's interstitial video ad.
package net.nend.android;

import android.content.Context;

public class NendAdInterstitialVideo extends NendAdVideo {

    public NendAdInterstitialVideo(Context context, int spotId, String apiKey) {
        super(context, spotId, apiKey);
    }

    public void setAdListener(NendAdVideoListener listener) {
        this.listener = listener;
    }

    /** onShown, onStarted, onCompleted, onClosed. */
    void play(NendAdVideoListener l) {
        l.onShown(this);
        l.onStarted(this);
        l.onCompleted(this);
        l.onClosed(this);
    }
}
