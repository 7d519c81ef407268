/*
 * Checks that every network adapter can load and show its spot through the public
 * BellevioInterstitial and BellevioVideoReward classes. It also checks that the Mobvista adapter,
 * destroyed during a load that never fills, reports a failure and lets its polling thread end.
 * Both tests force SDK_INT during setup and restore it in a finally block.
 */
package com.jalreza.interstitial.mediationadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;

import com.jalreza.common.TestHost;
import com.jalreza.interstitial.BellevioInterstitial;
import com.jalreza.interstitial.BellevioInterstitialConfig;
import com.jalreza.interstitial.BellevioInterstitialListener;
import com.jalreza.interstitial.BellevioInterstitialParam;
import com.jalreza.interstitial.BellevioInterstitialSpot;
import com.jalreza.interstitial.BellevioVideoAds;
import com.jalreza.interstitial.Waterfall;
import com.jalreza.videoreward.BellevioVideoReward;
import com.jalreza.videoreward.BellevioVideoRewardListener;
import com.mintegral.msdk.out.MTGRewardVideoHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import adserver.AdServer;

/** Each network carries a spot of MEDIA-01 (3: Nend fails, AdCorsa takes it); Mobvista on API 27. */
@RunWith(RobolectricTestRunner.class)
public class NetworksTest {

    @Test
    public void eachNetworkLoadsAndShowsItsSpot() throws Exception {
        AdServer server = AdServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        List<String> expected = new ArrayList<String>();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static state shared with every later test in the process, so it is written by
        // reflection and always put back in the finally block.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        try {
            BellevioVideoAds.init(activity, "MEDIA-01", new int[] {1, 2, 3, 4});
            BellevioInterstitial interstitial = new BellevioInterstitial(activity, "MEDIA-01", 2);
            interstitial.setBellevioInterstitialListener(TestHost.recorder(BellevioInterstitialListener.class, calls));
            // Index 0 stays null so that ads[spot] lines up with spots 1 to 4. Spot 2 is the
            // interstitial and the others are rewards.
            Waterfall[] ads = {null, null, interstitial, null, null};
            for (int spot : new int[] {1, 3, 4}) {
                BellevioVideoReward reward = new BellevioVideoReward(activity, "MEDIA-01", spot);
                reward.setBellevioVideoRewardListener(TestHost.recorder(BellevioVideoRewardListener.class, calls));
                ads[spot] = reward;
                // Only reward spots add an onReward entry; the interstitial is expected to report
                // the four common events alone.
                expected.add("onReward " + spot);
            }
            String[] carriers = {null, "Nend", "Nend", "AdCorsa", "Mobvista"};
            for (int spot = 1; spot <= 4; spot++) {
                ads[spot].load();
                for (String event : new String[] {"onLoad", "onStart", "onFinished", "onClose"}) {
                    expected.add(event + " " + spot);
                }
            }
            // One onLoad per spot makes four calls, so this waits for every load before showing
            // anything.
            TestHost.until(() -> calls.size() == 4);
            for (int spot = 1; spot <= 4; spot++) {
                // Reads each ad's private adapter field and compares its class's simple name with
                // carriers, which names the network that finally served the spot.
                assertEquals(carriers[spot], ReflectionHelpers.getField(ads[spot], "adapter").getClass().getSimpleName());
            }
            interstitial.show();
            for (int spot : new int[] {1, 3, 4}) {
                ((BellevioVideoReward) ads[spot]).showRewardVideo();
            }
            TestHost.until(() -> calls.size() == expected.size());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Events from different spots interleave in no fixed order, so both lists are sorted
        // before they are compared. The synchronized list lets any thread add to it.
        Collections.sort(calls);
        Collections.sort(expected);
        assertEquals(expected, calls);
        server.stop();
    }

    @Test
    public void mobvistaDestroyedWhilePollingFailsTheSpotAndEndsThePollingThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The Mobvista config is built by hand (spot 4, type "vrm", ad unit "unit-4"), so this
        // test starts no server.
        BellevioInterstitialConfig config = new BellevioInterstitialConfig("Mobvista");
        config.getSpots().add(new BellevioInterstitialSpot(4, "vrm", new BellevioInterstitialParam(new JSONObject().put("adUnitID", "unit-4"))));
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        try {
            Mobvista.init(activity, new ArrayList<BellevioInterstitialConfig>(List.of(config)));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Mobvista mobvista = new Mobvista(Map.of("adUnitID", "unit-4"));
        // Will hold the thread that calls isReady, captured by the handler below.
        Thread[] poller = {null};
        // an ad unit that never fills
        ReflectionHelpers.setField(mobvista, "mMvRewardVideoHandler", new MTGRewardVideoHandler(activity, "unit-4") {
            @Override
            public void load() {
            }

            @Override
            public boolean isReady() {
                // Records its caller's thread and always answers false, so the adapter keeps
                // polling until destroy.
                poller[0] = Thread.currentThread();
                return false;
            }
        });
        List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        mobvista.start(activity, "vrm", 4, 7, null, TestHost.recorder(BellevioVideoRewardListener.class, calls));
        TestHost.until(() -> poller[0] != null);
        // After destroy, the poller is expected to end within the 5 s join, and spot 4's listener
        // to have received onFailed.
        mobvista.destroy();
        poller[0].join(5000);
        assertFalse(poller[0].isAlive());
        assertTrue(calls.contains("onFailed 4"));
    }
}
