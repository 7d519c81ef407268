package com.jalreza.common.endpoint;

/**
 * AD: the URL that serves one native ad.
 */
public class NativeAdEndPoint extends EndPoint {

    @Override
    public String get(EndPointType type) {
        // Only AD has a URL; ADTAG gives null.
        return type == EndPointType.AD ? getBase() + "/native/ad" : null;
    }
}
