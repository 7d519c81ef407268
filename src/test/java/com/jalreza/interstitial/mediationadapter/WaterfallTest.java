/*
 * Checks the waterfall with a scripted network, Net, that records each instance created and lets
 * the test raise load, failure, show and reward callbacks itself. The first test walks networks a,
 * b and c in turn. Only the first result from the current network counts, and a failure follows
 * once none is left. The second test checks the reward callback URL that AdapterBase builds and
 * requests.
 */
package com.jalreza.interstitial.mediationadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.jalreza.common.TestHost;
import com.jalreza.interstitial.BellevioVideoAds;
import com.jalreza.videoreward.BellevioVideoReward;
import com.jalreza.videoreward.BellevioVideoRewardListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import adserver.AdServer;

/** The waterfall's rules, with networks the test drives (settings: media WATERFALL-TEST, spot 21). */
@RunWith(RobolectricTestRunner.class)
public class WaterfallTest {

    /**
     * fetch does nothing and show only counts its calls. The callback template points at the
     * endpoint in the bellevio.endpoint system property.
     */
    public static class Net extends AdapterBase {
        /**
         * Static and shared across tests, so the first test clears it; instances are added in
         * construction order, which awaited relies on.
         */
        static final List<Net> made = new ArrayList<Net>();
        int shown;

        public Net(Map<String, String> parameters) { super(parameters); made.add(this); }
        public void fetch(int spot) { }
        public boolean show(int spot) { shown++; return true; }
        public void pause() { }
        public void resume(Activity activity) { }
        public void destroy() { }
        protected String getRewardedVideoCallbackUrl() {
            return System.getProperty("bellevio.endpoint")
                    + "/reward?spid=%d&nid=%d&user=%s&ifa=%s&rwd_id=%s&rwd_currency=%s&rwd_amount=%s&validation=%s";
        }
        protected String getSdkKey() { return "sdk-key"; }
        protected String[] getAllowedTypes() { return new String[] {"vrm"}; }
    }

    /**
     * Waits until at least count networks exist, then asserts exactly count, so an extra network
     * fails the check. The newest one must carry the given name parameter.
     */
    private static Net awaited(int count, String name) throws InterruptedException {
        TestHost.until(() -> Net.made.size() >= count);
        assertEquals(count, Net.made.size());
        assertEquals(name, Net.made.get(count - 1).getParameters().get("name"));
        return Net.made.get(count - 1);
    }

    @Test
    public void networksInOrderFirstAwaitedReportCountsNoneLeftFails() throws Exception {
        AdServer server = AdServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<String>();
        Net.made.clear();
        BellevioVideoReward reward = new BellevioVideoReward(activity, "WATERFALL-TEST", 21);
        reward.setBellevioVideoRewardListener(TestHost.recorder(BellevioVideoRewardListener.class, events));
        BellevioVideoAds.init(activity, "WATERFALL-TEST", new int[] {21});
        reward.load();

        Net a = awaited(1, "a");
        a.onFailed(21);
        // A repeated failure must not advance the waterfall twice; awaited(2) fails if a third
        // network appears.
        a.onFailed(21);
        Net b = awaited(2, "b"); // the unknown network between them is skipped
        // An onLoad from a, which has already failed and been passed over, is expected to be
        // ignored.
        a.onLoad(21);
        // b reports from another thread. Only the first load counts, and the duplicate load and
        // the later failure must neither add events nor start another network.
        Thread late = new Thread(() -> { b.onLoad(21); b.onLoad(21); b.onFailed(21); });
        late.start();
        late.join();
        awaited(2, "b");
        assertEquals(Arrays.asList("onLoad 21"), events);
        assertTrue(reward.canShow());

        reward.showRewardVideo();
        assertEquals(1, b.shown);
        assertFalse(reward.canShow());
        b.onStart();
        // a is not the showing network, and the events show its close adds nothing. A second show
        // with nothing loaded gives onStartFailed.
        a.onClose();
        b.onReward();
        b.onClose();
        reward.showRewardVideo();
        awaited(2, "b");
        assertEquals(Arrays.asList("onLoad 21", "onStart 21", "onReward 21", "onClose 21", "onStartFailed 21"), events);

        events.clear();
        reward.load();
        // The new round builds fresh instances a, b and c at positions 3 to 5. When c fails none
        // is left, and the old b's load is ignored.
        awaited(3, "a").onFailed(21);
        awaited(4, "b").onFailed(21);
        awaited(5, "c").onFailed(21);
        b.onLoad(21);
        awaited(5, "c");
        assertEquals(Arrays.asList("onFailed 21"), events);

        server.stop(); // settings that can't be had fail the loads waiting for them
        BellevioVideoReward unreachable = new BellevioVideoReward(activity, "WATERFALL-TEST", 22);
        unreachable.setBellevioVideoRewardListener(TestHost.recorder(BellevioVideoRewardListener.class, events));
        BellevioVideoAds.init(activity, "WATERFALL-TEST", new int[] {22});
        unreachable.load();
        // events still holds onFailed 21, so a size of two means spot 22 has just failed too.
        TestHost.until(() -> events.size() == 2);
        assertEquals(Arrays.asList("onFailed 21", "onFailed 22"), events);
    }

    @Test
    public void rewardCallbackCarriesTheValuesAndADigestInsteadOfTheKey() throws Exception {
        AdServer server = AdServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BellevioVideoAds.setMediaUserID("player 1");
        Net net = new Net(null);
        net.start(activity, "vrm", 21, 3, new org.json.JSONObject("{id:'r1',currency:'coin',amount:'3'}"),
                TestHost.recorder(BellevioVideoRewardListener.class, new ArrayList<String>()));
        net.getRewardCallbackThread().start();
        TestHost.until(() -> !server.requests("/reward").isEmpty());
        String ifa = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        // The expected validation is the SHA-256 of the values joined by colons and ending with
        // the SDK key, as 64 lowercase hex digits. The key itself and the raw space in "player 1"
        // never appear in the URL.
        String digest = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256")
                .digest(("21:3:player 1:" + ifa + ":r1:coin:3:sdk-key").getBytes(StandardCharsets.UTF_8))));
        String request = server.requests("/reward").get(0);
        assertEquals("/reward?spid=21&nid=3&user=player%201&ifa=" + ifa + "&rwd_id=r1&rwd_currency=coin&rwd_amount=3&validation="
                + digest, request);
        server.stop();
    }
}
