/*
 * Mediation adapter that plays rewarded ("vrm") and interstitial ("instl") videos through the
 * Mintegral SDK's reward-video handler. The static init checks the Android version range and the
 * manifest activities, stores the app id, API key and spot-to-unit map from the configs, and marks
 * init as executed. fetch requires that status and checks that the SDK's runtime classes load. It
 * initialises the SDK once on a thread with a Looper, and load then creates and loads the handler
 * and polls isReady up to 15 times, one second apart. Both the SDK's load-success callback and the
 * poll can report onLoad. The listener maps show, close and reward events onto the base-class
 * callbacks.
 */
package com.jalreza.interstitial.mediationadapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.jalreza.common.AndroidManifest;
import com.jalreza.common.Log;
import com.jalreza.interstitial.BellevioInterstitialConfig;
import com.jalreza.interstitial.BellevioInterstitialParam;
import com.jalreza.interstitial.BellevioInterstitialSpot;
import com.jalreza.videoreward.BellevioVideoRewardResult;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

import java.util.ArrayList;
import java.util.HashMap;

public class Mobvista extends AdapterBase {

    protected static final String NAME = "Mobvista";
    /**
     * Format string with two %d and six %s placeholders, handed out by
     * getRewardedVideoCallbackUrl.
     */
    private static final String REWARDED_VIDEO_CALLBACK_URL = "https://vr.reward-host.example/video/reward/callback/mobvista_sdk?spid=%d&nid=%d&user=%s&ifa=%s&rwd_id=%s&rwd_currency=%s&rwd_amount=%s&validation=%s";

    /**
     * Maps spot number to ad unit id; filled by init and read by load, show and getSdkKey.
     */
    public static HashMap<Integer, String> unitIds = new HashMap<>();

    /**
     * Both are overwritten for each spot that init reads, so the last spot read decides them.
     */
    private static String AppId, apiKey;
    private static String[] allowedTypes = {
            "vrm",
            "instl"
    };

    /**
     * With the 1000 ms sleep, the poll gives up after about fifteen seconds.
     */
    private final int MAX_CHECK_COUNT = 15;
    private final int THREAD_SLEEP_TIME = 1000;

    private int spot_no;

    /**
     * Created lazily by getMvRewardVideoHandler on the first load and reused until destroy sets it
     * to null.
     */
    private MTGRewardVideoHandler mMvRewardVideoHandler;

    private static boolean isMobvistaInited = false;
    /**
     * 0 means init has not run or returned early; 1 means executed; 2 means already initialised.
     * fetch fails while the value is 0.
     */
    private static int initStatus = 0;

    public Mobvista(java.util.Map<String, String> parameters) { super(parameters); }
    public static int getInitStatus() {
        return initStatus;
    }

    public static void setInitExec() {
        initStatus = 1;
    }

    public static void setInitAlready() {
        initStatus = 2;
    }


    private RewardVideoListener rewardVideoListener = new RewardVideoListener() {
        @Override
        public void onVideoLoadSuccess(String placement) {
            Mobvista.this.onLoad(spot_no);
        }

        @Override
        public void onVideoLoadFail(String errorMsg) {
            Mobvista.this.onFailed(spot_no);
        }

        @Override
        public void onAdShow() {
            Mobvista.this.onStart();
        }

        // The finished result is always marked SHOWN. The reward or its cancellation follows,
        // chosen by isCompleteView, and the close comes last.
        @Override
        public void onAdClose(boolean isCompleteView, String RewardName, float RewardAmount) {

            BellevioVideoRewardResult result = new BellevioVideoRewardResult();
            result.setStatus(BellevioVideoRewardResult.Status.SHOWN);
            
            Mobvista.this.onFinished(result);

            if (isCompleteView) {
                Mobvista.this.getRewardCallbackThread().start();
                Mobvista.this.onReward();
            } else {
                Mobvista.this.onRewardCanceled();
            }
            
            Mobvista.this.onClose();
        }

        @Override
        public void onShowFail(String errorMsg) {
            Mobvista.this.onStartFailed(spot_no);
        }

        @Override
        public void onVideoAdClicked(String placement) {
            // do nothing
        }
    };

    @Override
    public boolean show(int spotNo) {
        // Uses the unit of the spot stored by the last fetch, not spotNo.
        String unitId = unitIds.get(spot_no);
        boolean isShown = false;

        try {
            // Before any load or after destroy the handler is null; the NullPointerException is
            // caught as a Throwable and reported as a failed start.
            if (mMvRewardVideoHandler.isReady()) {
                mMvRewardVideoHandler.show(unitId);

                isShown = true;
            } else {
                onStartFailed(spot_no);
            }
        } catch (NoClassDefFoundError e) {
            Log.e("There are not enough libraries to use with " + NAME + " SDK. Please check the manual.");
            onStartFailed(spot_no);
        } catch (Throwable e) {
            Log.e(e);
            onStartFailed(spot_no);
        }

        return isShown;
    }

    /**
     * The SDK's lifecycle is not forwarded on pause or resume.
     */
    @Override
    public void pause() {

    }

    @Override
    public void resume(Activity activity) {
    }

    @Override
    public void destroy() {
        // A poll still running then takes its NullPointerException path and reports a failure.
        mMvRewardVideoHandler = null;
        rewardVideoListener = null;
    }

    @Override
    public void fetch(int spot_no) {
        if (getInitStatus() == 0) {
            onFailed(spot_no);
            return;
        }

        // Make sure the classes the SDK needs at runtime are present
        try {

            // A missing class throws ClassNotFoundException. A class that is present but fails to
            // link throws NoClassDefFoundError. Both are reported as a failed fetch.
            Class.forName("com.mintegral.msdk.reward.player.MTGRewardVideoActivity");
            Class.forName("com.mintegral.msdk.mtgjscommon.windvane.WindVaneWebView");
            Class.forName("com.alphab.Operation");

            Class.forName("com.mintegral.msdk.widget.MTGImageView");
            Class.forName("com.mintegral.msdk.playercommon.PlayerView");
            Class.forName("com.mintegral.msdk.videocommon.download.NetStateOnReceive");
            Class.forName("com.mintegral.msdk.video.module.MintegralVideoView");

        } catch (ClassNotFoundException e) {
            Log.e("There are not enough libraries to use with " + NAME + " SDK. Please check the manual.");
            onFailed(spot_no);
            return;
        } catch (NoClassDefFoundError ne) {
            Log.e("There are not enough libraries to use with " + NAME + " SDK. Please check the manual.");
            onFailed(spot_no);
            return;
        } catch (Throwable e) {
            Log.e(e);
            onFailed(spot_no);
            return;
        }

        // Stored before the init thread starts, so load and the listener callbacks read this spot.
        this.spot_no = spot_no;
        if (!isMobvistaInited) {
            // The first init runs on its own thread with a Looper; load is called after the SDK
            // init and the loop then keeps that thread alive. A second fetch before that init is
            // done starts a thread too, but the SDK is initialised only once.
            new Thread(new Runnable() {
                public void run() {
                    try {

                        // Prepared first so that the SDK init and the handler created in load run
                        // on a thread that has a Looper.
                        Looper.prepare();

                        // The flag is checked again under the class lock, so a thread that waited
                        // on the lock skips the init.
                        synchronized (Mobvista.class) {
                            if (!isMobvistaInited) {
                                MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
                                sdk.init(sdk.getMTGConfigurationMap(AppId, apiKey), activity);
                                isMobvistaInited = true;
                            }
                        }
                        load();

                        Looper.loop();

                    } catch (NoClassDefFoundError e) {
                        Log.e("There are not enough libraries to use with " + NAME + " SDK. Please check the manual.");
                        onFailed(spot_no);
                    }
                }
            }).start();
        } else {
            load();
        }

    }

    private void load() {
        String unitId = unitIds.get(spot_no);

        // Loads only if this spot's static unit equals this instance's "adUnitID" parameter;
        // otherwise the fetch fails.
        if (unitId == null || getParameters().get("adUnitID") == null || !unitId.equals(getParameters().get("adUnitID"))) {
            onFailed(spot_no);
            return;
        }

        try {
            mMvRewardVideoHandler = getMvRewardVideoHandler(activity, unitIds.get(spot_no));
            mMvRewardVideoHandler.setRewardVideoListener(rewardVideoListener);
            mMvRewardVideoHandler.load();
        } catch (NoClassDefFoundError e) {
            Log.e("There are not enough libraries to use with " + NAME + " SDK. Please check the manual.");
            onFailed(spot_no);
            return;
        } catch (Throwable e) {
            Log.e(e);
            onFailed(spot_no);
            return;
        }

        new Thread(new Runnable() {
            public void run() {
                // Gives this thread the Looper that myLooper returns at the end; without it, the
                // quit call would fail on null.
                Looper.prepare();

                for (int i = 0; i < MAX_CHECK_COUNT; i++) {

                    try {
                        // The handler is null once destroy has run.
                        if (mMvRewardVideoHandler.isReady()) {
                            Mobvista.this.onLoad(spot_no);
                            return;
                        }

                        Thread.sleep(THREAD_SLEEP_TIME);

                    } catch (NullPointerException e) {
                        Mobvista.this.onFailed(spot_no);
                        break;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        Log.e(e);
                        Mobvista.this.onFailed(spot_no);
                        break;
                    }
                }
                // Reached whenever the loop ends without a ready handler.
                Mobvista.this.onFailed(spot_no);

                // Nothing is left to wait for, so the loop ends at once and the thread with it.
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    public static void init(Activity activity, ArrayList<BellevioInterstitialConfig> configs) {
        // Only API levels 16 through 27 are supported; outside that range, the allowed types are
        // emptied and nothing is read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            allowedTypes = new String[0];
            return;
        }
        Context context = activity.getApplicationContext();
        // Both SDK activities must be declared in the manifest; otherwise init returns with the
        // status still 0, so every fetch fails.
        if (!AndroidManifest.hasActivities(context, "com.mintegral.msdk.activity.MTGCommonActivity") ||
                !AndroidManifest.hasActivities(context,"com.mintegral.msdk.reward.player.MTGRewardVideoActivity")) {
           Log.e("There has no definition of the " + NAME + "'s activities in AndroidManifest.xml. Please check the manual.");
           return;
        }

        ArrayList<BellevioInterstitialConfig> availableConfigs = getAvailableConfigs(configs, NAME, allowedTypes);
        if (availableConfigs.size() == 0) {
            Log.d("Skipping initialization of " + NAME);
            return;
        }

        try {
            synchronized (unitIds) {
                for (BellevioInterstitialConfig config : configs) {
                    if (config.getClassName().equals(NAME)) {
                        for (BellevioInterstitialSpot bellevioInterstitialSpot : config.getSpots()) {
                            int spot = bellevioInterstitialSpot.getSpot();
                            BellevioInterstitialParam param = bellevioInterstitialSpot.getParam();
                            AppId = param.getParameter("appID");
                            apiKey = param.getParameter("apiKey");

                            unitIds.put(spot, param.getParameter("adUnitID"));
                        }
                    }
                }
            }

            // The unit map is refilled before this check, so a repeated init still updates the
            // units but keeps the status.
            if (getInitStatus() == 1 || getInitStatus() == 2) {
                Log.d("Skipping initialization of " + NAME);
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
        // Returns the unit of the spot stored by the last fetch, or null before any fetch.
        return unitIds.get(spot_no);
    }

    @Override
    protected String[] getAllowedTypes() {
        return allowedTypes;
    }

    private MTGRewardVideoHandler getMvRewardVideoHandler(Activity activity, String unitId) {
        // An existing handler is returned as it is, even if unitId names another unit.
        if (mMvRewardVideoHandler == null) {
            mMvRewardVideoHandler = new MTGRewardVideoHandler(activity, unitId);
        }
        return mMvRewardVideoHandler;

    }
}
