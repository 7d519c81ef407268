/*
 * Picks what an endpoint's get returns: the ad address or the tag element.
 */
package com.jalreza.common.endpoint;

public enum EndPointType {
    AD,
    ADTAG
}
