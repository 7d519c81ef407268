/*
 * Copies a JSON object's top-level entries into a string map that Waterfall hands to the adapter
 * factory.
 */
package com.jalreza.interstitial;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A network's parameters for a spot (zoneID, appID, spotID, apiKey, adUnitID, ...).
 */
public class BellevioInterstitialParam {
    /**
     * Package-private so that Waterfall can pass the map itself.
     */
    final HashMap<String, String> map = new HashMap<String, String>();

    public BellevioInterstitialParam(JSONObject params) {
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString stores numbers and booleans as text, e.g. 5 becomes "5".
            map.put(key, params.optString(key));
        }
    }

    public String getParameter(String key) {
        return map.get(key);
    }
}
