package com.jalreza.common.endpoint;

/**
 * AD: the URL of the MRAID script that the ad pages load.
 */
public class MraidEndPoint extends EndPoint {

    @Override
    public String get(EndPointType type) {
        // Only AD is served; any other type gives null.
        return type == EndPointType.AD ? getBase() + "/mraid/mraid.js" : null;
    }
}
