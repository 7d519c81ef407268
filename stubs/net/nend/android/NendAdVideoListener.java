// Stand-in for the net.nend ad SDK's listener of a video ad.
package net.nend.android;

/**
 * Listener for a video ad's callbacks; the stub ads here only ever send onLoaded and the playback
 * callbacks, never the failure, stop or click ones the real SDK can send.
 */
public interface NendAdVideoListener {
    void onLoaded(NendAdVideo nendAdVideo);

    void onFailedToLoad(NendAdVideo nendAdVideo, int errorCode);

    void onFailedToPlay(NendAdVideo nendAdVideo);

    void onShown(NendAdVideo nendAdVideo);

    void onClosed(NendAdVideo nendAdVideo);

    void onStarted(NendAdVideo nendAdVideo);

    void onStopped(NendAdVideo nendAdVideo);

    void onCompleted(NendAdVideo nendAdVideo);

    void onAdClicked(NendAdVideo nendAdVideo);

    void onInformationClicked(NendAdVideo nendAdVideo);
}
