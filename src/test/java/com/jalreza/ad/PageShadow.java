package com.jalreza.ad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.function.BooleanSupplier;

/**
 * Keeps the web view that last loaded a URL, so that tests and examples can play its page (under
 * Robolectric a web view fetches nothing).
 */
@Implements(WebView.class)
public class PageShadow extends ShadowWebView {

    private static volatile WebView last;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        last = (WebView) realView;
    }

    /** Runs the main looper until a web view loads a URL (after this call), and hands it over. */
    public static WebView next() throws InterruptedException {
        last = null;
        idleUntil(() -> last != null);
        return last;
    }

    /** Runs the main looper until done holds, for at most 20 seconds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
