/*
 * Adapts Nend video ads to the AdapterBase lifecycle for two ad types: "instl" plays interstitial
 * video and "vrm" plays rewarded video. The static init copies each spot's spotID and apiKey from
 * matching configs into static maps keyed by spot number, and these maps are shared by every
 * instance. On an instance, fetch records the spot, checks the OS level and the manifest, and
 * checks free space on a background thread. load then builds the SDK object for the adapter's type
 * and loads an ad, and show plays it once it is loaded. Two SDK listeners turn SDK callbacks into
 * the base class's load, failure, start, close and reward events, always for the spot saved by the
 * last fetch.
 */
package com.jalreza.interstitial.mediationadapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.jalreza.common.AndroidManifest;
import com.jalreza.common.Log;
import com.jalreza.interstitial.BellevioInterstitialConfig;
import com.jalreza.interstitial.BellevioInterstitialParam;
import com.jalreza.interstitial.BellevioInterstitialSpot;
import com.jalreza.videoreward.BellevioVideoRewardResult;

import java.util.ArrayList;
import java.util.HashMap;

import net.nend.android.NendAdInterstitialVideo;
import net.nend.android.NendAdRewardItem;
import net.nend.android.NendAdRewardedListener;
import net.nend.android.NendAdRewardedVideo;
import net.nend.android.NendAdVideo;
import net.nend.android.NendAdVideoListener;

public class Nend extends AdapterBase{

    /**
     * Maps spot number to the numeric Nend spot ID. Only init writes it; load and show read it,
     * and an ID of 0 or no entry means the spot is not configured.
     */
    private static HashMap<Integer, Integer> spotList = new HashMap<Integer, Integer>();
    /**
     * Maps spot number to the Nend API key. It is filled together with spotList and read by load
     * and getSdkKey.
     */
    private static HashMap<Integer, String> apiKeys = new HashMap<Integer, String>();
    private static final String NAME = "Nend";
    /**
     * init replaces this with an empty array below ICE_CREAM_SANDWICH, so getAllowedTypes then
     * returns no types.
     */
    private static String[] allowedTypes = {"instl", "vrm"};
    private static boolean isAllowed = true;

    private NendAdInterstitialVideo mNendAdInterstitialVideo;
    private NendAdRewardedVideo mNendAdRewardedVideo;
    /**
     * Set at the start of fetch. Both listeners and load report against this value, so callbacks
     * always name the most recently fetched spot.
     */
    private int spot_no;

    /**
     * 0 means not started, 1 is set by setInitExec and 2 by setInitAlready. init itself only moves
     * 0 to 1.
     */
    private static int initStatus = 0;
    /**
     * Handed to the base class through getRewardedVideoCallbackUrl. It has eight placeholders: two
     * %d integers followed by six %s strings.
     */
    private static final String REWARDED_VIDEO_CALLBACK_URL = "https://vr.reward-callback.example/video/reward/callback/nend_sdk?spid=%d&nid=%d&user=%s&ifa=%s&rwd_id=%s&rwd_currency=%s&rwd_amount=%s&validation=%s";


    /**
     * get_reward records whether onRewarded fired since the last load, so that onCompleted can
     * tell a finished reward from a canceled one.
     */
    private NendAdRewardedListener rewardedListener = new NendAdRewardedListener() {
        private boolean get_reward = false;
        @Override
        public void onRewarded(NendAdVideo nendAdVideo, NendAdRewardItem nendAdRewardItem) {
            // called rewarded
            getRewardCallbackThread().start();
            // get_reward flag ON
            onReward();
            // The flag is set after the reward thread and onReward have run, so only a later
            // onCompleted sees it.
            get_reward = true;
        }

        @Override
        public void onLoaded(NendAdVideo nendAdVideo) {
            // called at loaded
            onLoad(spot_no);
            // Reset on every load so that a reward from the previous playback is not counted for
            // the next ad.
            get_reward = false;
        }

        @Override
        public void onFailedToLoad(NendAdVideo nendAdVideo, int errorCode) {
            // load failed
            Log.d(getErrorMsg(errorCode));
            onFailed(spot_no);
        }

        @Override
        public void onFailedToPlay(NendAdVideo nendAdVideo) {
            // start failed
            onStartFailed(spot_no);
        }

        @Override
        public void onShown(NendAdVideo nendAdVideo) {
            // start
            onStart();
        }

        @Override
        public void onClosed(NendAdVideo nendAdVideo) {
            // close
            onClose();
        }

        @Override
        public void onStarted(NendAdVideo nendAdVideo) {
        }

        @Override
        public void onStopped(NendAdVideo nendAdVideo) {
        }

        @Override
        public void onCompleted(NendAdVideo nendAdVideo) {
            // if reward canceled
            if (!get_reward) {
                // The video completed without onRewarded, so a cancellation is reported, and
                // onFinished still follows.
                onRewardCanceled();
            }
            // finish
            onFinished(new BellevioVideoRewardResult());
        }

        @Override
        public void onAdClicked(NendAdVideo nendAdVideo) {
            // called at ad clicked
        }

        @Override
        public void onInformationClicked(NendAdVideo nendAdVideo) {
            // called at information clicked
        }
    };

    /**
     * Unlike the rewarded listener, start is reported from onStarted rather than onShown, and the
     * finish result is sent at close.
     */
    private NendAdVideoListener interstitialListener = new NendAdVideoListener() {
        @Override
        public void onLoaded(NendAdVideo nendAdVideo) {
            // called at loaded
            onLoad(spot_no);
        }

        @Override
        public void onFailedToLoad(NendAdVideo nendAdVideo, int errorCode) {
            // load failed
            Log.d(getErrorMsg(errorCode));
            onFailed(spot_no);
        }

        @Override
        public void onFailedToPlay(NendAdVideo nendAdVideo) {
            // start failed
            onStartFailed(spot_no);
        }

        @Override
        public void onShown(NendAdVideo nendAdVideo) {
        }

        @Override
        public void onClosed(NendAdVideo nendAdVideo) {
            // close
            onFinished(new BellevioVideoRewardResult());
            // onFinished is sent before onClose, so the base class gets the result before the
            // close event.
            onClose();
        }

        @Override
        public void onStarted(NendAdVideo nendAdVideo) {
            // start
            onStart();
        }

        @Override
        public void onStopped(NendAdVideo nendAdVideo) {
        }

        @Override
        public void onCompleted(NendAdVideo nendAdVideo) {
        }

        @Override
        public void onAdClicked(NendAdVideo nendAdVideo) {
            // called at ad clicked
        }

        @Override
        public void onInformationClicked(NendAdVideo nendAdVideo) {
            // called at information clicked
        }
    };

    public Nend(java.util.Map<String, String> parameters) { super(parameters); }
    static public int getInitStatus() {
        return initStatus;
    }

    static public void setInitExec() {
        initStatus = 1;
    }

    static public void setInitAlready() {
        initStatus = 2;
    }

    static public boolean isAllowedAdapter() {
        return isAllowed;
    }

    /**
     * Registers spot settings for every config whose class name is "Nend". Below
     * ICE_CREAM_SANDWICH it only empties allowedTypes, and with no available config it only logs.
     * A spot missing spotID or apiKey is logged and skipped. A repeated spot number overwrites the
     * earlier entry, because both maps are put per spot.
     */
    static public void init(Activity act, ArrayList<BellevioInterstitialConfig> configs){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            allowedTypes = new String[] {};
        } else if(getAvailableConfigs(configs, NAME, allowedTypes).size() == 0){
            // if fetch disable configurations, skip process(return).
            Log.d("Skipping initialization of " + NAME);
        } else {
            try {
                // Both maps are written while the spotList lock is held.
                synchronized (spotList) {
                    for (BellevioInterstitialConfig config : configs) {
                        if (config.getClassName().equals(NAME)) {
                            ArrayList<BellevioInterstitialSpot> spots = config.getSpots();
                            for (BellevioInterstitialSpot spot : spots) {
                                int spot_no = spot.getSpot();
                                BellevioInterstitialParam params = spot.getParam();
                                String spotID = params.getParameter("spotID");
                                String apiKey = params.getParameter("apiKey");
                                if ((spotID == null) || (apiKey == null)){
                                    Log.d("spotID or apiKey is null.");
                                } else {
                                    // Integer.valueOf throws NumberFormatException for a
                                    // non-numeric spotID. The Exception catch below handles it,
                                    // and that also stops processing of the remaining spots.
                                    spotList.put(spot_no, Integer.valueOf(params.getParameter("spotID")));
                                    apiKeys.put(spot_no, params.getParameter("apiKey"));
                                }
                            }
                        }
                    }
                }
                // A repeat call still refreshes the maps, but it leaves the status unchanged and
                // only logs it, for example status 1 stays 1.
                if (getInitStatus() != 1 && getInitStatus() != 2){
                    setInitExec();
                    Log.d("Initialization of " + NAME+" is successful");
                } else {
                    Log.d("Skipping initialization of " + NAME);
                    Log.d("initialization status is " + getInitStatus());
                }
            } catch (NoClassDefFoundError ex) {
                Log.e("Please check the document for " + NAME);
            } catch (Exception ex) {
                Log.e(ex);
            }
        }
    }

    /**
     * Returns true only when showAd was called on a loaded SDK object. Every other path returns
     * false after a callback: onFailed for an old OS or an unconfigured spot, and onStartFailed
     * for no loaded ad or an exception. The "vrm" type selects rewarded video and any other type
     * selects interstitial video.
     */
    @Override
    public boolean show(int spotNo) {
        boolean res = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            onFailed(spotNo);
        } else {
            try {
                // An ID of 0 is treated as unconfigured, the same check load uses.
                if(spotList.get(spotNo) ==  0){
                    onFailed(spotNo);
                } else if (getType().equals("vrm")) {
                    if (mNendAdRewardedVideo != null && mNendAdRewardedVideo.isLoaded()) {
                        mNendAdRewardedVideo.showAd(this.activity);
                        res = true;
                    } else {
                        onStartFailed(spotNo);
                    }
                } else {
                    if (mNendAdInterstitialVideo != null && mNendAdInterstitialVideo.isLoaded()) {
                        mNendAdInterstitialVideo.showAd(this.activity);
                        res = true;
                    } else {
                        onStartFailed(spotNo);
                    }
                }
            } catch (Exception ex) {
                Log.e(ex);
                onStartFailed(spotNo);
            }
        }
        return res;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume(Activity activity) {
    }

    /**
     * The fields are cleared after release, so the next load builds new SDK objects and attaches
     * the listeners again.
     */
    @Override
    public void destroy() {
        releaseRewardVideoInstance();
        releaseInterstitialVideoInstance();
    }

    /**
     * spot_no is stored before any check, so that even early onFailed paths and the later
     * listeners use the same spot.
     */
    @Override
    public void fetch(int spot_no){
        this.spot_no = spot_no;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            onFailed(spot_no);
        } else {
            Context context = this.activity.getApplicationContext();
            // all of the Nend activities must be declared in the manifest
            String activities[] = new String[]{
                    "net.nend.android.internal.ui.activities.interstitial.NendAdInterstitialActivity",
                    "net.nend.android.internal.ui.activities.fullboard.NendAdFullBoardActivity",
                    "net.nend.android.internal.ui.activities.video.NendAdInterstitialVideoActivity",
                    "net.nend.android.internal.ui.activities.video.NendAdRewardedVideoActivity"};
            // A single missing activity is enough to fail the fetch.
            Boolean existActivity = true;
            for (String activityName : activities) {
                if (!AndroidManifest.hasActivities(context, activityName)) {
                    existActivity = false;
                    break;
                }
            }
            if (existActivity) {
                // hasFreeSpace runs off the main thread. onPostExecute runs on the UI thread, so
                // load creates the SDK objects there.
                new AsyncTask<Void, Void, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        return hasFreeSpace();
                    }

                    @Override
                    protected void onPostExecute(Boolean hasSpace) {
                        super.onPostExecute(hasSpace);
                        if (!hasSpace) {
                            // This reads the field when the check finishes rather than the value
                            // captured when fetch started.
                            onFailed(Nend.this.spot_no);
                        } else {
                            load();
                        }
                    }
                }.execute();
            } else {
                Log.e("There has no definition of the "+NAME+"'s activity in AndroidManifest.xml. Please check the manual.");
                onFailed(spot_no);
            }
        }
    }

    /**
     * Without a spotList entry the ID stays 0 and the fetch fails. Each SDK object is created once
     * per adapter, and its listener is attached only at creation. Later fetches call loadAd on the
     * same object. A type other than "vrm" or "instl" fails.
     */
    private void load(){
        try{
            int spotID = 0;

            if(spotList.containsKey(this.spot_no)){
                spotID = spotList.get(this.spot_no);
            }
            String apiKey = apiKeys.get(this.spot_no);

            if (spotID == 0){
                onFailed(this.spot_no);
            } else if(getType().equals("vrm")) {
                if (mNendAdRewardedVideo == null) {
                    mNendAdRewardedVideo = new NendAdRewardedVideo(this.activity, spotID, apiKey);
                    mNendAdRewardedVideo.setAdListener(this.rewardedListener);
                }
                mNendAdRewardedVideo.loadAd();
            }
            else if(getType().equals("instl")){
                if (mNendAdInterstitialVideo == null) {
                    mNendAdInterstitialVideo = new NendAdInterstitialVideo(this.activity, spotID, apiKey);
                    mNendAdInterstitialVideo.setAdListener(this.interstitialListener);
                }
                mNendAdInterstitialVideo.loadAd();
            } else {
                onFailed(this.spot_no);
            }
        } catch (Exception ex) {
            Log.e(ex);
            onFailed(this.spot_no);
        } catch (NoClassDefFoundError ex) {
            Log.e("Please check the document for " + NAME);
            onFailed(this.spot_no);
        } catch (Error ex) {
            Log.e(ex);
            onFailed(this.spot_no);
        }
    }

    @Override
    protected String getRewardedVideoCallbackUrl() {
        return REWARDED_VIDEO_CALLBACK_URL;
    }

    /**
     * Returns the key of the last fetched spot, or null if that spot has no key.
     */
    @Override
    protected String getSdkKey() {
        return apiKeys.get(this.spot_no);
    }

    @Override
    protected String[] getAllowedTypes() {
        // allowedTypes is static, so every instance returns the same array.
        return this.allowedTypes;
    }

    // プライベートメソッド
    private void releaseRewardVideoInstance(){
        // After release the field is set to null, so destroy can be called twice without releasing
        // again.
        if (mNendAdRewardedVideo != null) {
            mNendAdRewardedVideo.releaseAd();
            mNendAdRewardedVideo = null;
        }
    }

    private void releaseInterstitialVideoInstance(){
        if (mNendAdInterstitialVideo != null){
            mNendAdInterstitialVideo.releaseAd();
            mNendAdInterstitialVideo = null;
        }
    }

    /**
     * The specific codes are matched before the range check. For example, 503 gives "Server
     * Error", 601 gives "Ads Download failure", and 602 gives "Unknown Error" because it has no
     * case and lies outside 500 to 599.
     */
    private String getErrorMsg(int errorCode) {
        switch (errorCode) {
            case 204:
                return "no ads found";
            case 400:
                return "Illegal Request";
            case 600:
                return "Nend Inner SDK Error";
            case 601:
                return "Ads Download failure";
            case 603:
                return "Invalid Network";
            default:
                if (errorCode >= 500 && errorCode <= 599) {
                    return "Server Error";
                }
                return "Unknown Error";
        }
    }
}
