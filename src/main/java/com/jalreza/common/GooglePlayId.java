package com.jalreza.common;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class GooglePlayId {

    public interface GooglePlayIdListenner {
        /**
         * @param gid the advertising id, or null when ad tracking is limited or the lookup failed
         */
        void returnGooglePlayId(String gid);
    }

    /**
     * Asks Google Play services for the advertising id on a background thread and answers on that
     * thread.
     */
    public static void getGooglePlayId(final Context context, final GooglePlayIdListenner listener) {
        // getAdvertisingIdInfo blocks and must not run on the main thread, so each call gets its
        // own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String gid = null;
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    // With limited ad tracking the id is not passed on and gid stays null.
                    if (!info.isLimitAdTrackingEnabled()) {
                        gid = info.getId();
                    }
                } catch (Exception e) {
                    Log.e(e);
                }
                // Reached on every path, also after a failure, and on the worker thread; callers
                // switch threads themselves.
                listener.returnGooglePlayId(gid);
            }
        }).start();
    }
}
