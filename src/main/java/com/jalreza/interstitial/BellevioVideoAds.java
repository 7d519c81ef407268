package com.jalreza.interstitial;

import android.app.Activity;

import com.jalreza.common.Http;
import com.jalreza.common.Log;
import com.jalreza.common.endpoint.EndPointType;
import com.jalreza.common.endpoint.VideoAdsEndPoint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The video-ad settings of each media's spots, fetched once from the ad server. Its maps are
 * used on the UI thread only.
 */
public class BellevioVideoAds {

    /**
     * An adapter class is this prefix plus the server's "class" name.
     */
    static final String ADAPTERS = "com.jalreza.interstitial.mediationadapter.";
    private static final int TIMEOUT_SECONDS = 10;

    /**
     * Sent URL-encoded in reward callbacks; null is sent as empty.
     */
    private static String mediaUserID;
    /** The settings of each spot by "media/spot". */
    private static final HashMap<String, JSONObject> spots = new HashMap<String, JSONObject>();
    /** The loads waiting for the settings of a spot that is being fetched. */
    private static final HashMap<String, ArrayList<Runnable>> waiting = new HashMap<String, ArrayList<Runnable>>();

    public static void setMediaUserID(String id) {
        mediaUserID = id;
    }

    public static String getMediaUserID() {
        return mediaUserID;
    }

    /**
     * Fetches on a background thread the settings of those spots not had or asked for yet, then
     * inits every network they name.
     */
    public static void init(final Activity activity, final String media, int[] spotNos) {
        // The spot numbers still to fetch, joined by commas: 3 and 5 give "3,5".
        final StringBuilder ask = new StringBuilder();
        for (int spot : spotNos) {
            String key = media + "/" + spot;
            // A spot already had or in flight is skipped; its empty waiting list marks it in
            // flight, so whenReady queues loads for it.
            if (!spots.containsKey(key) && !waiting.containsKey(key)) {
                waiting.put(key, new ArrayList<Runnable>());
                ask.append(ask.length() == 0 ? "" : ",").append(spot);
            }
        }
        // Nothing new to ask: no request and no network init.
        if (ask.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> query = new LinkedHashMap<String, String>();
                query.put("media", media);
                query.put("spots", ask.toString());
                // Blocking; body is null after any failure and arrived still runs with it.
                final String body = Http.getHttp(Http.makeURL(new VideoAdsEndPoint().get(EndPointType.AD), query),
                        TIMEOUT_SECONDS, Http.getUA(activity));
                // Back to the UI thread, where the maps may be touched.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The same list split again, so each asked spot's waiting loads are
                        // released.
                        arrived(activity, media, ask.toString().split(","), body);
                    }
                });
            }
        }).start();
    }

    private static void arrived(Activity activity, String media, String[] asked, String body) {
        LinkedHashMap<String, BellevioInterstitialConfig> configs = new LinkedHashMap<String, BellevioInterstitialConfig>();
        try {
            // A null or malformed body lands in the catch; spots parsed before that stay, and the
            // waiting loads still run below.
            JSONArray list = new JSONObject(body).getJSONArray("spots");
            for (int i = 0; i < list.length(); i++) {
                JSONObject spot = list.getJSONObject(i);
                JSONArray networks = spot.getJSONArray("networks");
                for (int j = 0; j < networks.length(); j++) {
                    String name = networks.getJSONObject(j).getString("class");
                    // One config per network class over all spots, in order of first appearance.
                    if (!configs.containsKey(name)) {
                        configs.put(name, new BellevioInterstitialConfig(name));
                    }
                    configs.get(name).getSpots().add(new BellevioInterstitialSpot(spot.getInt("spot"),
                            spot.getString("type"), new BellevioInterstitialParam(networks.getJSONObject(j).getJSONObject("params"))));
                }
                // Stored only after all its networks parsed; a spot missing from the reply stays
                // absent, so its loads fail.
                spots.put(media + "/" + spot.getInt("spot"), spot);
            }
        } catch (Exception e) {
            Log.e(e);
        }
        // Every network's init gets the same full list and picks its own entries, as
        // getAvailableConfigs does.
        ArrayList<BellevioInterstitialConfig> all = new ArrayList<BellevioInterstitialConfig>(configs.values());
        for (String name : configs.keySet()) {
            try {
                // The adapter's static init(Activity, ArrayList) by reflection; a missing class or
                // method is logged and the rest still init.
                Class.forName(ADAPTERS + name).getMethod("init", Activity.class, ArrayList.class).invoke(null, activity, all);
            } catch (Exception e) {
                Log.e(e);
            }
        }
        // Runs after the networks are inited, also after a failure, so no load stays queued.
        for (String spot : asked) {
            // remove both releases the loads and unmarks the spot, so a spot not stored is asked
            // for again by a later init.
            for (Runnable load : waiting.remove(media + "/" + spot)) {
                load.run();
            }
        }
    }

    /**
     * Runs the load once the spot's settings are in, at once when they are not being fetched.
     */
    static void whenReady(String media, int spot, Runnable load) {
        // Called on the UI thread only, like init and arrived.
        ArrayList<Runnable> loads = waiting.get(media + "/" + spot);
        if (loads != null) {
            loads.add(load);
        } else {
            // Not in flight: the settings are in, failed or were never asked for, and getSpot
            // tells which.
            load.run();
        }
    }

    /**
     * The spot's settings, or null when they could not be had.
     */
    static JSONObject getSpot(String media, int spot) {
        return spots.get(media + "/" + spot);
    }
}
