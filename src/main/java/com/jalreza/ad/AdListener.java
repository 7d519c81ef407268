package com.jalreza.ad;

/**
 * What a BaseAdView reports, on the UI thread.
 */
public interface AdListener {

    /** The ad page has loaded. */
    void onReceived(BaseAdView sender);

    /** The ad page failed to load. */
    void onFailed(BaseAdView sender);

    /** The ad could not be asked for at all. */
    void onError(BaseAdView sender, AdErrorCode code);
}
