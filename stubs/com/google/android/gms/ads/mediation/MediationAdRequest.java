// Stand-in for Google Mobile Ads' MediationAdRequest (GMA, the host of the mediation adapters, is
// not rebuilt here): what the host hands an adapter about the ad request.
package com.google.android.gms.ads.mediation;

import android.location.Location;

public interface MediationAdRequest {

    /** The user's location, or null when the app gave none. */
    Location getLocation();
}
