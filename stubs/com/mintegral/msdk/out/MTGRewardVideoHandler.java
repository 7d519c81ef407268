// Stand-in for the com.mintegral ad SDK's rewarded video of one ad unit: load readies it, show
// plays no video but sends the callbacks; callbacks come on the main thread.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MTGRewardVideoHandler {

    private final String unitId;
    private RewardVideoListener listener;
    private volatile boolean ready;

    public MTGRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    /** Readies the ad, then onVideoLoadSuccess. */
    public void load() {
        // Always succeeds here, unlike the real SDK, which can report onVideoLoadFail instead.
        ready = true;
        final RewardVideoListener l = listener;
        post(new Runnable() {
            public void run() {
                if (l != null) {
                    l.onVideoLoadSuccess(unitId);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Uses up the ad: onAdShow, then onAdClose for a view watched to the end (one reward). */
    public void show(String unitId) {
        ready = false;
        final RewardVideoListener l = listener;
        post(new Runnable() {
            public void run() {
                if (l != null) {
                    l.onAdShow();
                    l.onAdClose(true, "reward", 1f);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
