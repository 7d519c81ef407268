/*
 * Tests the native ad path. BellevioNaitveMediationAdapter answers a Google Mobile Ads native
 * request with an app-install mapper built from the local server's ad, and rejects bad requests.
 * BellevioNativeAd's destroy must drop a pending answer, and a response reports a failed icon
 * download. Each test starts a fresh AdServer and activity and stops the server afterwards.
 */
package com.jalreza.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class BellevioNativeAdTest {

    private AdServer server;
    private Activity activity;
    private final List<String> calls = new ArrayList<String>();
    /**
     * The last mapper handed to onAdLoaded, kept so the test can read its texts and images.
     */
    private NativeAppInstallAdMapper loaded;

    @Before
    public void setUp() throws Exception {
        server = AdServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private BellevioNaitveMediationAdapter request(String parameter, final boolean appInstall) {
        BellevioNaitveMediationAdapter adapter = new BellevioNaitveMediationAdapter();
        adapter.requestNativeAd(activity, new CustomEventNativeListener() {
            @Override
            public void onAdLoaded(NativeAppInstallAdMapper mapper) {
                loaded = mapper;
                // The suffix records whether the callback ran on the main looper, so "loadedtrue"
                // asserts delivery on the UI thread.
                calls.add("loaded" + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                calls.add("failed " + errorCode);
            }
        }, parameter, new NativeMediationAdRequest() {
            @Override
            public boolean isAppInstallAdRequested() {
                return appInstall;
            }

            @Override
            public NativeAdOptions getNativeAdOptions() {
                return new NativeAdOptions();
            }

            @Override
            public Location getLocation() {
                return null;
            }
        }, new Bundle());
        return adapter;
    }

    /**
     * Unlike TestHost.until, this asserts the condition at the end, so a timeout fails here
     * instead of letting later checks run on stale state.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void appInstallAdArrivesWithTextsAndDownloadedImages() throws Exception {
        request("MEDIA-01,7", true);
        waitFor(() -> !calls.isEmpty());
        assertEquals("[loadedtrue]", calls.toString());
        assertEquals("Puzzle Garden", loaded.getHeadline());
        assertEquals("Grow a garden one puzzle at a time.", loaded.getBody());
        assertEquals("Install", loaded.getCallToAction());
        NativeAd.Image icon = loaded.getIcon();
        // Widths of 32 and 120 show that the icon and image were downloaded and decoded into
        // drawables, not just given URIs.
        assertEquals(32, icon.getDrawable().getIntrinsicWidth());
        assertTrue(icon.getUri().toString().endsWith("/img/icon.png"));
        assertEquals(1, loaded.getImages().size());
        assertEquals(120, loaded.getImages().get(0).getDrawable().getIntrinsicWidth());
        // Sorting the first /native/ad query by key makes the comparison independent of parameter
        // order. The query holds media and spot from the parameter plus the asset counts and text
        // lengths requested.
        assertEquals("{cta_length=1, description_length=300, icon=1, image=1, media=MEDIA-01, spot=7, title_length=100}",
                new TreeMap<String, String>(AdServer.query(server.requests("/native/ad").get(0))).toString());
    }

    @Test
    public void badRequestsAndEmptySpotsFailAndDestroyDropsTheAnswer() throws Exception {
        // A missing spot, a non-numeric spot and a request without app-install ads each fail with
        // code 1. They are asserted without waiting, so they arrive synchronously, before
        // onDestroy.
        request("MEDIA-01", true).onDestroy();
        request("MEDIA-01,x", true).onDestroy();
        request("MEDIA-01,7", false).onDestroy();
        assertEquals("[failed 1, failed 1, failed 1]", calls.toString());
        calls.clear();
        // Spot 8 is expected to fail with code 3 once the server answers.
        request("MEDIA-01,8", true);
        waitFor(() -> !calls.isEmpty());
        assertEquals("[failed 3]", calls.toString());

        calls.clear();
        BellevioNativeAd ad = new BellevioNativeAd(activity, "MEDIA-01", 7);
        ad.setListener(new BellevioNativeAdListener() {
            @Override
            public void onReceive(BellevioNativeAdResponse response) {
                calls.add("receive");
            }

            @Override
            public void onFailed() {
                calls.add("failed");
            }
        });
        ad.getAd();
        ad.destroy();
        // Waits until the main looper has pending work and then runs it; the destroyed ad's
        // listener must still have received nothing.
        waitFor(() -> !shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.isEmpty());
    }

    @Test
    public void anAdWithoutItsIconOrItsImageOnlyFails() throws Exception {
        // Spots 5 and 6 each give an ad lacking one of icon and image. Either way, the only
        // callback must be failure code 0, never a load.
        for (String spot : new String[] {"5", "6"}) {
            calls.clear();
            BellevioNaitveMediationAdapter adapter = request("MEDIA-01," + spot, true);
            // until the asset that the ad has is in
            waitFor(() -> {
                NativeAppInstallAdMapper mapper = ReflectionHelpers.getField(adapter, "mapper");
                return mapper != null && (mapper.getIcon() != null || mapper.getImages() != null);
            });
            assertEquals("[failed 0]", calls.toString());
        }
    }

    @Test
    public void failedIconDownloadIsReported() throws Exception {
        String base = System.getProperty("bellevio.endpoint");
        // The response is built straight from JSON whose icon URL names an image the server is
        // expected not to have. So getIconAsBytes must end in onFailed, not onLoad.
        BellevioNativeAdResponse response = new BellevioNativeAdResponse(new JSONObject().put("icon", base + "/img/none.png"));
        response.setOnLoadIconListener(new BellevioNativeAdResponse.BellevioLoadIconListener() {
            @Override
            public void onLoad(byte[] bytes) {
                calls.add("load");
            }

            @Override
            public void onFailed() {
                calls.add("failed");
            }
        });
        response.getIconAsBytes();
        waitFor(() -> !calls.isEmpty());
        assertEquals("[failed]", calls.toString());
    }
}
