/*
 * Mediation adapter that plays interstitial ("instl") and rewarded ("vrm") videos through the
 * GlossomAds SDK. The static init reads the spots of every config named AdCorsa into zoneIds and
 * AppId, then marks init as executed. fetch requires that status and the SDK's full-screen
 * activity in the manifest, then calls load. load configures the SDK once on the UI thread and
 * polls isReady on a worker thread up to ten times, one second apart. show chooses rewarded or
 * plain playback by type, and the three SDK listeners turn start, finish, reward and close events
 * into base-class callbacks. zoneIds, AppId, the init status and the configured flag are static
 * and shared by all instances.
 */
package com.jalreza.interstitial.mediationadapter;

import android.app.Activity;
import android.os.Build;

import com.jalreza.common.AndroidManifest;
import com.jalreza.common.Log;
import com.jalreza.interstitial.BellevioInterstitialConfig;
import com.jalreza.interstitial.BellevioInterstitialParam;
import com.jalreza.interstitial.BellevioInterstitialSpot;
import com.jalreza.videoreward.BellevioVideoRewardResult;
import com.glossomads.listener.GlossomAdsAdAvailabilityListener;
import com.glossomads.listener.GlossomAdsAdListener;
import com.glossomads.listener.GlossomAdsAdRewardListener;
import com.glossomads.sdk.GlossomAds;
import com.glossomads.sdk.GlossomAdsAdReward;

import java.util.ArrayList;
import java.util.HashMap;

public class AdCorsa extends AdapterBase {

    protected static final String NAME = "AdCorsa";

    /**
     * Format string with two %d and six %s placeholders, handed out by
     * getRewardedVideoCallbackUrl.
     */
    private static final String REWARDED_VIDEO_CALLBACK_URL = "https://vr.reward-host.example/video/reward/callback/adcorsa_sdk?spid=%d&nid=%d&user=%s&ifa=%s&rwd_id=%s&rwd_currency=%s&rwd_amount=%s&validation=%s";

    /**
     * Maps spot number to zone id; filled by init and read by load, show and getSdkKey in every
     * instance.
     */
    public static HashMap<Integer, String> zoneIds = new HashMap<>();

    /**
     * Overwritten for each spot that init reads, so the last spot read decides the app id.
     */
    private static String AppId;
    private static String[] allowedTypes = {
            "vrm",
            "instl"
    };
    /**
     * 0 means init has not run or returned early; 1 means init executed; 2 means already
     * initialised. fetch fails while the value is 0.
     */
    private static int initStatus = 0;

    /**
     * Set only after configure returns without an exception, so a failed configure is attempted
     * again on the next load.
     */
    private static boolean isGlossomAdsInited = false;

    private int spot_no;
    /**
     * With the 1000 ms sleep, load waits about ten seconds at most before reporting a failure.
     */
    private final int MAX_CHECK_COUNT = 10;
    private final int THREAD_SLEEP_TIME = 1000;

    public AdCorsa(java.util.Map<String, String> parameters) { super(parameters); }
    public static int getInitStatus() {
        return initStatus;
    }
    public static void setInitExec() {
        initStatus = 1;
    }
    public static void setInitAlready() {
        initStatus = 2;
    }

    private GlossomAdsAdAvailabilityListener mGlossomAdsAdAvailabilityListener = new GlossomAdsAdAvailabilityListener() {

        @Override
        public void onGlossomAdsAdAvailabilityChange(String zoneId, boolean isAdAvailable) {
            if (isAdAvailable) {
                Log.d("AdCorsa ad is available to show zoneId : "+zoneId);
            } else {
                Log.d("AdCorsa ad is not available now");
            }
        }
    };

    /**
     * For rewarded videos this listener reports the close. Success starts the reward callback
     * thread before onReward, and a failure gives onRewardCanceled; both paths then close.
     */
    private GlossomAdsAdRewardListener mGlossomAdsAdRewardListener = new GlossomAdsAdRewardListener() {
        @Override
        public void onGlossomAdsAdReward(GlossomAdsAdReward reward) {
            if (reward.success()) {
                AdCorsa.this.getRewardCallbackThread().start();
                AdCorsa.this.onReward();
            } else {
                AdCorsa.this.onRewardCanceled();
            }
            AdCorsa.this.onClose();
        }
    };

    private GlossomAdsAdListener mGlossomAdsAdListener = new GlossomAdsAdListener() {
        @Override
        public void onGlossomAdsVideoStart(String zoneId) {
            AdCorsa.this.onStart();
        }

        @Override
        public void onGlossomAdsVideoPause(String zoneId) {

        }

        @Override
        public void onGlossomAdsVideoResume(String zoneId) {

        }

        // A skip and a finish both report an empty result.
        @Override
        public void onGlossomAdsVideoSkip(String zoneId) {
            AdCorsa.this.onFinished(new BellevioVideoRewardResult());
        }

        @Override
        public void onGlossomAdsVideoFinish(String zoneId, boolean skipped) {
            AdCorsa.this.onFinished(new BellevioVideoRewardResult());
        }

        @Override
        public void onGlossomAdsVideoClose(String zoneId) {
            // Only interstitials close here, because rewarded videos close through the reward
            // listener; this keeps a rewarded close from being reported twice.
            if (AdCorsa.this.getType().equals("instl")) {
                AdCorsa.this.onClose();
            }
        }

        @Override
        public void onGlossomAdsVideoClick(String zoneId) {

        }
    };


    /**
     * The zone is looked up from the spot stored by the last fetch; spotNo is used only when
     * reporting a failed start.
     */
    @Override
    public boolean show(int spotNo) {

        boolean isShown = false;

        String zoneId = zoneIds.get(spot_no);
        if (GlossomAds.isReady(zoneId)) {
            // The reward listener is registered again before each play.
            GlossomAds.setSugarAdRewardListener(mGlossomAdsAdRewardListener);
            if(getType().equals("vrm")){

                GlossomAds.showRewardVideo(zoneId, mGlossomAdsAdListener);
            }else{

                GlossomAds.showVideo(zoneId, mGlossomAdsAdListener);
            }

            isShown = true;
        } else {
            onStartFailed(spotNo);
        }

        return isShown;

    }


    @Override
    public void pause() {
        GlossomAds.onPause();
    }

    @Override
    public void resume(Activity activity) {
        GlossomAds.onResume();
    }


    @Override
    public void destroy() {
        // Only this adapter's listener references are dropped; zoneIds and the SDK's static state
        // stay as they are.
        mGlossomAdsAdAvailabilityListener = null;
        mGlossomAdsAdListener = null;
        mGlossomAdsAdRewardListener = null;
    }

    @Override
    public void fetch(int spot_no) {
        if (getInitStatus() == 0) {
            onFailed(spot_no);
            return;
        }

        try {
            this.spot_no = spot_no;
            // Any exception here or in load, such as a missing activity, is reported as a failed
            // fetch.
            if (AndroidManifest.hasActivities(activity.getApplicationContext(), "com.glossomads.sdk.GlossomAdsFullScreen")) {
                load();
            } else {
                Log.e("There has no definition of the " + NAME + "\'s activities in AndroidManifest.xml. Please check the manual.");
                onFailed(spot_no);
                return;
            }
        } catch (Exception e){
            onFailed(spot_no);
        }
    }

    private void load(){
        // Loads only if this spot's static zone equals this instance's "zoneID" parameter. For
        // example, with zoneIds {3: "z1"} a parameter of "z1" passes and "z2" fails.
        if(zoneIds.get(spot_no) == null || getParameters().get("zoneID") == null || !zoneIds.get(spot_no).equals(getParameters().get("zoneID"))) {
            onFailed(spot_no);
            return;
        }
        if(!isGlossomAdsInited) {
            // configure is posted to the UI thread; the polling thread below starts at once
            // without waiting for it.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        GlossomAds.addAdAvailabilityListener(mGlossomAdsAdAvailabilityListener);
                        String[] targetIds = new ArrayList<String>(zoneIds.values()).toArray(new String[0]);

                        // Every known zone id across all spots is passed to the SDK, not only this
                        // spot's zone.
                        GlossomAds.configure(activity, null, AppId, targetIds);

                        isGlossomAdsInited = true;
                    } catch (NoClassDefFoundError e) {
                        Log.d("Can not find AdCorsa SDK");
                    } catch (Exception e) {
                    }
                }
            });
        }

        // Poll until the zone is ready or the check count runs out
        new Thread(new Runnable() {
            public void run() {
                String zoneId = zoneIds.get(spot_no);
                int count = 0;
                while (count < MAX_CHECK_COUNT) {
                    if(GlossomAds.isReady(zoneId)) {
                        AdCorsa.this.onLoad(spot_no);
                        return;
                    }
                    try {
                        Thread.sleep(THREAD_SLEEP_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    count++;
                }
                // Reached only after all ten checks found the zone not ready.
                onFailed(spot_no);

            }
        }).start();


    }


    public static void init(Activity activity, ArrayList<BellevioInterstitialConfig> configs) {
        // Below API 16 the allowed types are emptied, and init returns before any config is read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            allowedTypes = new String[0];
            return;
        }

        // If no config matches this name and the allowed types, nothing is stored and the status
        // stays 0.
        ArrayList<BellevioInterstitialConfig> availableConfigs = getAvailableConfigs(configs, NAME, allowedTypes);
        if (availableConfigs.size() == 0) {
          Log.d("Skipping initialization of " + NAME);
          return;
        }

        try {
            synchronized (zoneIds) {
                for (BellevioInterstitialConfig config : configs) {
                    if (config.getClassName().equals(NAME)) {
                        for (BellevioInterstitialSpot bellevioInterstitialSpot : config.getSpots()) {
                            int spot = bellevioInterstitialSpot.getSpot();
                            BellevioInterstitialParam param = bellevioInterstitialSpot.getParam();
                            // The zone map is refilled on every call, even when the status check
                            // below then skips the rest.
                            AppId = param.getParameter("appID");

                            zoneIds.put(spot, param.getParameter("zoneID"));
                        }
                    }
                }
            }
            if (getInitStatus() == 1 || getInitStatus() == 2) {
                Log.d("Skipping initialization of " + AdCorsa.NAME);
                Log.d("initialization status is " + getInitStatus());
                return;
            }
        } catch (Exception e) {
            Log.e(e);
        }
        Log.d("Initialization of " + NAME + " is successful");
        setInitExec();
    }

    @Override
    protected String getRewardedVideoCallbackUrl() {
        return REWARDED_VIDEO_CALLBACK_URL;
    }

    @Override
    protected String getSdkKey() {
        // Returns the zone of the spot stored by the last fetch, or null before any fetch.
        return zoneIds.get(spot_no);
    }

    @Override
    protected String[] getAllowedTypes() {
        return allowedTypes;
    }

}
