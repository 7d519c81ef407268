package com.jalreza.common.endpoint;

/**
 * Base of the server addresses: every endpoint is built on one base address, read at each get from
 * the system property "bellevio.endpoint".
 */
public abstract class EndPoint {

    public static final String PROPERTY = "bellevio.endpoint";
    public static final String DEFAULT_BASE = "https://android.sdk.adnetwork.example";

    protected static String getBase() {
        // Read at each call, so setting the property later moves every later request; unset gives
        // DEFAULT_BASE.
        return System.getProperty(PROPERTY, DEFAULT_BASE);
    }

    public abstract String get(EndPointType type);
}
