// Stand-in for the com.mintegral ad SDK's set-up object.
package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {

    public Map<String, String> getMTGConfigurationMap(String appId, String apiKey) {
        Map<String, String> config = new HashMap<>();
        config.put("appId", appId);
        config.put("apiKey", apiKey);
        return config;
    }

    /** The stand-in has no ad server to register the app with, so there is nothing to do. */
    public void init(Map<String, String> config, Context context) {
    }
}
