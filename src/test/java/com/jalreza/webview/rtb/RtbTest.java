/*
 * Tests the RTB banner in two ways. The first is RTBMediationAdapter.requestBannerAd with a
 * parameter string. The second is the RtbView inflated from the app's rtb_banner layout, which
 * starts when attached to the window. PageShadow hands over the WebView each one loads, and the
 * tests call its WebViewClient's onPageFinished and onReceivedError by hand to play the page's
 * outcome. Every listener callback is appended to calls, and tests compare the whole list, so an
 * extra or repeated callback fails them.
 */
package com.jalreza.webview.rtb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.ads.AdSize;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.jalreza.ad.AdErrorCode;
import com.jalreza.ad.AdListener;
import com.jalreza.ad.BaseAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class RtbTest {

    /**
     * JUnit makes a new instance per test, so each test gets a fresh activity and an empty calls
     * list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> calls = new ArrayList<>();

    private void request(String parameter) {
        new RTBMediationAdapter().requestBannerAd(new CustomEventBannerListener() {
            @Override
            public void onReceivedAd(View view) {
                // The banner view itself is recorded so tests can compare it with the WebView's
                // parent.
                calls.add(view);
            }

            @Override
            public void onFailedToReceiveAd() {
                calls.add("failed");
            }
        }, activity, "RTB", parameter, AdSize.BANNER, null, null);
    }

    /** The app's layout's RtbView, with a listener. */
    private RtbView layoutView() {
        // Looks the layout up by name in the app's resources. Its RtbView is set up for media1,
        // spot 3, as the URL check in layoutViewStartsOnScreenAndStopsOffIt shows.
        RtbView view = (RtbView) LayoutInflater.from(activity).inflate(
                activity.getResources().getIdentifier("rtb_banner", "layout", activity.getPackageName()), null);
        view.setListener(new AdListener() {
            @Override
            public void onReceived(BaseAdView sender) {
                calls.add("received");
            }

            @Override
            public void onFailed(BaseAdView sender) {
                calls.add("failed");
            }

            @Override
            public void onError(BaseAdView sender, AdErrorCode code) {
                calls.add(code);
            }
        });
        return view;
    }

    @Test
    public void bannerLoadsItsRtbUrlAndIsReceivedOnce() throws Exception {
        // media1,3 gives the media and the ad space number, sent as app_id and ad_space_no.
        request("media1,3");
        WebView web = PageShadow.next();
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL also carries the app's package as origin, the advertising ID as uid and a
        // numeric h; the other values are fixed.
        assertTrue(url, url.matches("https://rtb\\.ad-stir\\.com/rtb/\\?app_id=media1&ad_space_no=3&platform=app"
                + "&origin=jp\\.quanonia\\.pptp&id=google&uid="
                + AdvertisingIdClient.getAdvertisingIdInfo(activity).getId() + "&h=\\d+"));
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // Finishing the page twice must still report only one received ad.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // The view handed to the listener is the WebView's parent, a container, not the WebView
        // itself.
        assertEquals(List.of(web.getParent()), calls);
        // the host shows the view: it goes on as it is, without a second load
        activity.addContentView((View) web.getParent(), new ViewGroup.LayoutParams(-1, -2));
        shadowOf(Looper.getMainLooper()).idle();
        // The container the listener got is the one shown, with the same WebView inside.
        assertSame(calls.get(0), web.getParent());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageErrorFailsOnceAndStops() throws Exception {
        request("media1,3");
        WebView web = PageShadow.next();
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The onPageFinished that follows, which a failed
        // load also gets, must not turn the failure into a received ad.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "", "");
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        assertEquals(List.of("failed"), calls);
        // After the failure the WebView is detached from its container and destroyed.
        assertEquals(null, web.getParent());
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void parameterOtherThanMediaSpotFailsAtOnce() {
        // The parameter must be exactly media,spot with a numeric spot. A missing spot, a
        // non-numeric one and an extra field each fail at once, with no looper run.
        request("media1");
        request("media1,x");
        request("media1,3,4");
        assertEquals(List.of("failed", "failed", "failed"), calls);
    }

    @Test
    public void layoutViewStartsOnScreenAndStopsOffIt() throws Exception {
        RtbView view = layoutView();
        // Attaching the view to the window starts the load; PageShadow.next idles the main looper
        // until it happens.
        activity.addContentView(view, new ViewGroup.LayoutParams(-1, -2));
        WebView web = PageShadow.next();
        assertSame(view, web.getParent());
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) web.getLayoutParams()).gravity);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("?app_id=media1&ad_space_no=3&"));
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        // a failed load also finishes its page
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "", "");
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        // RtbView reports received and then failed, in the order the two pages ended.
        assertEquals(List.of("received", "failed"), calls);
        ((ViewGroup) view.getParent()).removeView(view);
        // Detaching the RtbView from the window removes its WebView.
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void layoutIntervalReloadsUntilOffScreen() throws Exception {
        RtbView view = layoutView();
        activity.addContentView(view, new ViewGroup.LayoutParams(-1, -2));
        WebView web = PageShadow.next();
        String first = shadowOf(web).getLastLoadedUrl();
        // Advancing the main looper's clock 30 seconds must fire a reload, so the layout's reload
        // interval must be at most that; the new URL differs from the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNotEquals(first, shadowOf(web).getLastLoadedUrl());
        ((ViewGroup) view.getParent()).removeView(view);
        // After detaching, a further 60 seconds of timers must not bring a WebView back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void noConnectionIsAnError() throws Exception {
        // Clearing the active network makes the view find no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RtbView view = layoutView();
        activity.addContentView(view, new ViewGroup.LayoutParams(-1, -2));
        // Polls the main looper for up to 2000 × 10 ms, that is 20 seconds, until a callback
        // arrives.
        for (int i = 0; calls.isEmpty() && i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // NO_CONNECTION is the only callback, and no WebView is added.
        assertEquals(List.of(AdErrorCode.NO_CONNECTION), calls);
        assertEquals(0, view.getChildCount());
    }
}
