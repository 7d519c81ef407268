package com.jalreza.webview.rtb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.jalreza.ad.PageShadow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class RTBMediationAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> calls = new ArrayList<>();
    private final CustomEventBannerListener gma = new CustomEventBannerListener() {
        @Override
        public void onReceivedAd(View view) {
            calls.add(view);
        }

        @Override
        public void onFailedToReceiveAd() {
            calls.add("failed");
        }
    };

    private void request(String parameter) {
        new RTBMediationAdapter().requestBannerAd(gma, activity, "RTB", parameter, AdSize.BANNER, null, null);
    }

    @Test
    public void bannerLoadsItsRtbUrlAndIsReceivedOnce() throws Exception {
        request("media1,3");
        WebView web = PageShadow.next();
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.matches("https://rtb\\.ad-stir\\.com/rtb/\\?app_id=media1&ad_space_no=3&platform=app"
                + "&origin=jp\\.quanonia\\.pptp&id=google&uid="
                + AdvertisingIdClient.getAdvertisingIdInfo(activity).getId() + "&h=\\d+"));
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(1, calls.size());
        assertSame(web.getParent(), calls.get(0));
        // the host shows the view: it goes on as it is, without a second load
        activity.addContentView((View) calls.get(0), new ViewGroup.LayoutParams(-1, -2));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(calls.get(0), web.getParent());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageErrorFailsOnceAndStops() throws Exception {
        request("media1,3");
        WebView web = PageShadow.next();
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", "https://rtb.ad-stir.com/rtb/");
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://rtb.ad-stir.com/rtb/");
        assertEquals(List.of("failed"), calls);
        assertNull(web.getParent());
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void parameterOtherThanMediaSpotFailsAtOnce() {
        request("media1");
        request("media1,x");
        request("media1,3,4");
        assertEquals(List.of("failed", "failed", "failed"), calls);
    }

    @Test
    public void layoutViewStartsOnScreenAndStopsOffIt() throws Exception {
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
        activity.addContentView(view, new ViewGroup.LayoutParams(-1, -2));
        WebView web = PageShadow.next();
        assertSame(view, web.getParent());
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) web.getLayoutParams()).gravity);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("?app_id=media1&ad_space_no=3&"));
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "", "");
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        assertEquals(List.of("received", "failed"), calls);
        ((ViewGroup) view.getParent()).removeView(view);
        assertNull(web.getParent());
    }
}
