// Stand-in for the com.glossomads ad SDK's listener of a shown video.
package com.glossomads.listener;

public interface GlossomAdsAdListener {
    void onGlossomAdsVideoStart(String zoneId);

    void onGlossomAdsVideoPause(String zoneId);

    void onGlossomAdsVideoResume(String zoneId);

    void onGlossomAdsVideoSkip(String zoneId);

    void onGlossomAdsVideoFinish(String zoneId, boolean skipped);

    void onGlossomAdsVideoClose(String zoneId);

    void onGlossomAdsVideoClick(String zoneId);
}
