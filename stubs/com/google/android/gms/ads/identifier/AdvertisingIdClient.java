// Stand-in for Google Play services' AdvertisingIdClient (a sign-in/ad-id service is not rebuilt
// here): one advertising id made once per run, with ad tracking not limited unless a caller limits
// it.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {

    private static final String ID = UUID.randomUUID().toString();

    /** The user's "limit ad tracking" choice (opted out of personalised ads). */
    public static volatile boolean limitAdTracking = false;

    /**
     * Returns on any thread here, unlike Play services, which throws when called on the main
     * thread.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(ID, limitAdTracking);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
