package com.jalreza.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.jalreza.common.GooglePlayId;

/**
 * Ad view that loads the page of getUrl (with the advertising id) in a WebView child while
 * started, reloading it every interval seconds, and reports each load to its listener. It starts
 * when it comes on screen and stops when it leaves it.
 */
public abstract class BaseAdView extends FrameLayout {

    /**
     * The main-looper handler runs loads and reloads on the UI thread; stop clears all of them in
     * one call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean center;
    private long interval;
    private AdListener listener;
    private WebView webView;
    /** The current start; null when stopped. */
    private Object session;
    /** The page being loaded has failed. */
    private boolean failed;

    public BaseAdView(Context context) {
        super(context);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenter(boolean center) {
        this.center = center;
    }

    /** @param seconds reload period; 0 loads once */
    public void setInterval(long seconds) {
        this.interval = seconds;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Asks for the advertising id, then loads the ad on the UI thread.
     */
    protected void start() {
        // Stopping first drops any reload loop and web view left from a previous start.
        stop();
        // Each start gets a new token. A late id answer from an earlier start, or one after stop,
        // finds a different session and is dropped.
        final Object token = session = new Object();
        GooglePlayId.getGooglePlayId(getContext(), new GooglePlayId.GooglePlayIdListenner() {
            @Override
            public void returnGooglePlayId(final String gid) {
                // The id may arrive on any thread, so the load is posted to the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (session == token) {
                            load(gid);
                        }
                    }
                });
            }
        });
    }

    /**
     * Ends loading and reloading and drops the web view.
     */
    protected void stop() {
        session = null;
        // This also removes an id runnable that is already posted but not yet run.
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    protected abstract String getUrl(String uid);

    private void load(final String uid) {
        // The next reload is scheduled before the connection check, so a missing connection is
        // retried each period. An interval of 30 retries every 30000 ms; 0 never repeats.
        if (interval > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    load(uid);
                }
            }, interval * 1000);
        }
        NetworkInfo info = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no connection, onError is reported and no web view is made or loaded.
        if (info == null || !info.isConnected()) {
            if (listener != null) {
                listener.onError(this, AdErrorCode.NO_CONNECTION);
            }
            return;
        }
        if (webView == null) {
            webView = new WebView(getContext());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // a WebView also finishes the page of a failed load
                    if (view == webView && !failed && listener != null) {
                        listener.onReceived(BaseAdView.this);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    if (view == webView) {
                        // failed stays set until the next load clears it, so the finish that
                        // follows an error reports nothing.
                        failed = true;
                        if (listener != null) {
                            listener.onFailed(BaseAdView.this);
                        }
                    }
                }
            });
            addView(webView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    center ? Gravity.CENTER : Gravity.NO_GRAVITY));
        }
        // Cleared before every load, so an earlier failure does not silence this one.
        failed = false;
        webView.loadUrl(getUrl(uid));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // a layout's view has nobody else to start it; a started one goes on as it is
        if (session == null) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping comes before super, while the view is still attached.
        stop();
        super.onDetachedFromWindow();
    }
}
