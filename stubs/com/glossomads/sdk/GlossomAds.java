// Stand-in for the com.glossomads ad SDK's entry point: configure makes its zones ready, a show
// plays no video but sends the callbacks, on the main thread.
package com.glossomads.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.glossomads.listener.GlossomAdsAdAvailabilityListener;
import com.glossomads.listener.GlossomAdsAdListener;
import com.glossomads.listener.GlossomAdsAdRewardListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GlossomAds {

    private static final Set<String> readyZones = Collections.synchronizedSet(new HashSet<>());
    private static final List<GlossomAdsAdAvailabilityListener> availabilityListeners = new ArrayList<>();
    private static GlossomAdsAdRewardListener rewardListener;

    public static void addAdAvailabilityListener(GlossomAdsAdAvailabilityListener listener) {
        if (listener != null) {
            availabilityListeners.add(listener);
        }
    }

    public static void setSugarAdRewardListener(GlossomAdsAdRewardListener listener) {
        rewardListener = listener;
    }

    /** Readies the zones (their ads stay ready after a show) and tells the availability listeners. */
    public static void configure(Context context, String options, String appId, final String[] zoneIds) {
        Collections.addAll(readyZones, zoneIds);
        post(new Runnable() {
            public void run() {
                for (GlossomAdsAdAvailabilityListener listener : availabilityListeners) {
                    for (String zoneId : zoneIds) {
                        listener.onGlossomAdsAdAvailabilityChange(zoneId, true);
                    }
                }
            }
        });
    }

    public static boolean isReady(String zoneId) {
        return readyZones.contains(zoneId);
    }

    /** Video start and finish, then the reward listener's successful reward. */
    public static void showRewardVideo(String zoneId, GlossomAdsAdListener listener) {
        play(zoneId, listener, true);
    }

    /** Video start, finish and close. */
    public static void showVideo(String zoneId, GlossomAdsAdListener listener) {
        play(zoneId, listener, false);
    }

    private static void play(final String zoneId, final GlossomAdsAdListener listener,
                             final boolean rewarded) {
        final GlossomAdsAdRewardListener reward = rewardListener;
        post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onGlossomAdsVideoStart(zoneId);
                    listener.onGlossomAdsVideoFinish(zoneId, false);
                    if (!rewarded) {
                        listener.onGlossomAdsVideoClose(zoneId);
                    }
                }
                if (rewarded && reward != null) {
                    reward.onGlossomAdsAdReward(new GlossomAdsAdReward(true));
                }
            }
        });
    }

    /** No video plays, so there is nothing to pause or resume. */
    public static void onPause() {
    }

    public static void onResume() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
