package com.jalreza.common.endpoint;

/**
 * AD: the URL that gives the mediation settings of a media's video-ad spots.
 */
public class VideoAdsEndPoint extends EndPoint {

    @Override
    public String get(EndPointType type) {
        // Only AD has a URL; BellevioVideoAds appends media and spots to it.
        return type == EndPointType.AD ? getBase() + "/video/settings" : null;
    }
}
