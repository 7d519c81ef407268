package com.jalreza.common.endpoint;

/**
 * The banner ad tag: AD gives the attributes of the ad script tag, ADTAG the element that the
 * script fills.
 */
public class BannerEndPoint extends EndPoint {

    @Override
    public String get(EndPointType type) {
        switch (type) {
            case AD:
                // Script tag attributes with the quotes, not a bare URL.
                return "src=\"" + getBase() + "/banner/ad.js\"";
            case ADTAG:
                return "<div id=\"bellevio-banner\"></div>";
            // Any other type gives null.
            default:
                return null;
        }
    }
}
