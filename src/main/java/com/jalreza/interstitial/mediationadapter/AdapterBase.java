/*
 * Shared base of the network adapters. start stores the spot, type, network id, reward settings
 * and the waterfall's callbacks, then calls the subclass's fetch, or fails at once when the type
 * is not allowed. The protected event methods forward the subclass's reports to those callbacks,
 * so start must run before any of them. getRewardCallbackThread signs a reward notification and
 * sends it to the subclass's URL. getAvailableConfigs lets a subclass pick its own configs out of
 * the list built from the video-ad settings.
 */
package com.jalreza.interstitial.mediationadapter;

import android.app.Activity;

import com.jalreza.common.GooglePlayId;
import com.jalreza.common.Http;
import com.jalreza.common.Log;
import com.jalreza.interstitial.BellevioInterstitialConfig;
import com.jalreza.interstitial.BellevioInterstitialSpot;
import com.jalreza.interstitial.BellevioVideoAds;
import com.jalreza.videoreward.BellevioVideoRewardListener;
import com.jalreza.videoreward.BellevioVideoRewardResult;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Base of the network adapters: one adapter loads and shows one spot for its waterfall, whose
 * callbacks get the adapter's events.
 */
public abstract class AdapterBase {

    /** Free bytes the cache folder needs to take a video. */
    private static final long MIN_FREE_SPACE = 20L * 1024 * 1024;
    private static final int TIMEOUT_SECONDS = 10;

    protected Activity activity;
    private final Map<String, String> parameters;
    private String type;
    private int spot;
    private int networkId;
    private JSONObject reward;
    private BellevioVideoRewardListener owner;

    public AdapterBase(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    /**
     * Joins the waterfall and fetches the spot; a type the network does not take fails at once.
     */
    public void start(Activity activity, String type, int spot, int networkId, JSONObject reward,
                      BellevioVideoRewardListener owner) {
        this.activity = activity;
        this.type = type;
        this.spot = spot;
        this.networkId = networkId;
        // A null reward becomes an empty object, so the callback's optString calls give "".
        this.reward = reward == null ? new JSONObject() : reward;
        this.owner = owner;
        // E.g. an adapter that allows only "vrm", started for an "instl" spot, reports onFailed
        // without fetching, and the waterfall moves on.
        if (Arrays.asList(getAllowedTypes()).contains(type)) {
            fetch(spot);
        } else {
            onFailed(spot);
        }
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    /** "vrm" or "instl". */
    public String getType() {
        return type;
    }

    protected void onLoad(int spot) {
        owner.onLoad(spot);
    }

    protected void onFailed(int spot) {
        owner.onFailed(spot);
    }

    protected void onStart() {
        owner.onStart(spot);
    }

    protected void onStartFailed(int spot) {
        owner.onStartFailed(spot);
    }

    /**
     * The result is not forwarded; the waterfall only hears that play finished.
     */
    protected void onFinished(BellevioVideoRewardResult result) {
        owner.onFinished(spot);
    }

    protected void onReward() {
        owner.onReward(spot);
    }

    protected void onRewardCanceled() {
        owner.onRewardCanceled(spot);
    }

    protected void onClose() {
        owner.onClose(spot);
    }

    protected boolean hasFreeSpace() {
        // The cache folder's volume must have at least 20 MiB usable; 19 MiB free gives false.
        return activity.getCacheDir().getUsableSpace() >= MIN_FREE_SPACE;
    }

    /**
     * A thread, not yet started, that sends the reward callback; its validation is a digest of the
     * values with the SDK key, which itself is not sent.
     */
    protected Thread getRewardCallbackThread() {
        // Once started, this thread only asks for the advertising id; the request itself runs on
        // the id lookup's own thread, where the answer arrives.
        return new Thread(new Runnable() {
            @Override
            public void run() {
                GooglePlayId.getGooglePlayId(activity, new GooglePlayId.GooglePlayIdListenner() {
                    @Override
                    public void returnGooglePlayId(String gid) {
                        // gid is null when tracking is limited or the lookup failed, and the
                        // reward values default to "".
                        String[] values = {BellevioVideoAds.getMediaUserID(), gid, reward.optString("id"),
                                reward.optString("currency"), reward.optString("amount")};
                        StringBuilder text = new StringBuilder(spot + ":" + networkId);
                        for (int i = 0; i < values.length; i++) {
                            // The signed text uses raw values, with null as empty: spot 3, network
                            // 7 and values u, null, r, c, 10 give "3:7:u::r:c:10".
                            text.append(':').append(values[i] == null ? "" : values[i]);
                            // The URL gets the encoded form, in which null also becomes "".
                            values[i] = Http.encodeURIComponent(values[i]);
                        }
                        try {
                            byte[] digest = MessageDigest.getInstance("SHA-256")
                                    .digest((text + ":" + getSdkKey()).getBytes(StandardCharsets.UTF_8));
                            // The template gets the spot, the network id, the five encoded values
                            // and the digest. %064x restores the leading zeros that BigInteger
                            // drops, giving 64 hex digits in every case. The response is not read.
                            Http.getHttp(String.format(getRewardedVideoCallbackUrl(), spot, networkId, values[0], values[1],
                                    values[2], values[3], values[4], String.format("%064x", new BigInteger(1, digest))),
                                    TIMEOUT_SECONDS, Http.getUA(activity));
                        } catch (Exception e) {
                            Log.e(e);
                        }
                    }
                });
            }
        });
    }

    /**
     * The configs of that network that have a spot of an allowed type.
     */
    protected static ArrayList<BellevioInterstitialConfig> getAvailableConfigs(
            ArrayList<BellevioInterstitialConfig> configs, String name, String[] allowedTypes) {
        ArrayList<BellevioInterstitialConfig> available = new ArrayList<BellevioInterstitialConfig>();
        for (BellevioInterstitialConfig config : configs) {
            for (BellevioInterstitialSpot spot : config.getSpots()) {
                // The break adds a config only once, at its first spot of an allowed type.
                if (config.getClassName().equals(name) && Arrays.asList(allowedTypes).contains(spot.getType())) {
                    available.add(config);
                    break;
                }
            }
        }
        return available;
    }

    /**
     * The waterfall waits for this spot's onLoad or onFailed to decide its next step.
     */
    public abstract void fetch(int spot);

    public abstract boolean show(int spot);

    public abstract void pause();

    public abstract void resume(Activity activity);

    public abstract void destroy();

    protected abstract String getRewardedVideoCallbackUrl();

    protected abstract String getSdkKey();

    /**
     * Checked against the type given to start and against the spot types in getAvailableConfigs.
     */
    protected abstract String[] getAllowedTypes();
}
