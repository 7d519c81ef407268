// Stand-in for the net.nend ad SDK's video ad of one spot: loadAd readies it, showAd plays no
// video but sends the callbacks; callbacks come on the main thread.
package net.nend.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class NendAdVideo {

    NendAdVideoListener listener;
    private volatile boolean loaded;

    NendAdVideo(Context context, int spotId, String apiKey) {
    }

    /** Readies the ad, then onLoaded. */
    public void loadAd() {
        // Always succeeds here, unlike the real SDK, which can report onFailedToLoad instead.
        loaded = true;
        post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onLoaded(NendAdVideo.this);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Uses up the ad and sends the playback's callbacks. */
    public void showAd(Activity activity) {
        loaded = false;
        post(new Runnable() {
            public void run() {
                if (listener != null) {
                    play(listener);
                }
            }
        });
    }

    /** The callbacks of one playback watched to the end. */
    abstract void play(NendAdVideoListener l);

    /** Drops the listener: nothing more is reported. */
    public void releaseAd() {
        listener = null;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
