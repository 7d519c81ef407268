package com.jalreza.webview.rtb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Hands over the web view that loads a URL, so that tests and examples can play its page. */
@Implements(WebView.class)
public class PageShadow extends ShadowWebView {

    private static volatile WebView last;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        // Set after super.loadUrl, so the loaded URL is already recorded when next() returns the
        // view.
        last = (WebView) realView;
    }

    /** Runs the main looper until a web view loads a URL, for at most 20 seconds. */
    public static WebView next() throws InterruptedException {
        // Cleared first, so only a load after this call counts.
        last = null;
        for (int i = 0; last == null; i++) {
            if (i == 2000) {
                throw new AssertionError("no page loaded");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return last;
    }
}
