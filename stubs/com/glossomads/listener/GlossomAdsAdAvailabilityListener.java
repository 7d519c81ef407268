// Stand-in for the com.glossomads ad SDK's listener of zones becoming ready.
package com.glossomads.listener;

public interface GlossomAdsAdAvailabilityListener {
    void onGlossomAdsAdAvailabilityChange(String zoneId, boolean isAdAvailable);
}
