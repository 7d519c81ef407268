package com.jalreza.ad;

/**
 * Why a BaseAdView could not ask for an ad.
 */
public enum AdErrorCode {
    /** No active network connection. */
    NO_CONNECTION
}
