package com.jalreza.common.endpoint;

/**
 * The full-screen ad tag: AD gives the attributes of the ad script tag, ADTAG the element that the
 * script fills.
 */
public class SwipeInterstitialEndPoint extends EndPoint {

    @Override
    public String get(EndPointType type) {
        switch (type) {
            case AD:
                // Script tag attributes with the quotes, not a bare URL.
                return "src=\"" + getBase() + "/fullscreen/ad.js\"";
            case ADTAG:
                return "<div id=\"bellevio-ad\"></div>";
            // Any other type gives null.
            default:
                return null;
        }
    }
}
