package com.jalreza.common.endpoint;

/**
 * AD: the URL that receives user events.
 */
public class UserEventEndPoint extends EndPoint {

    @Override
    public String get(EndPointType type) {
        // Only AD has a URL; any other type gives null.
        return type == EndPointType.AD ? getBase() + "/user_event/track" : null;
    }
}
