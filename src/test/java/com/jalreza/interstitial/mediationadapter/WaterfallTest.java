package com.jalreza.interstitial.mediationadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jalreza.interstitial.BellevioVideoAds;
import com.jalreza.videoreward.BellevioVideoReward;
import com.jalreza.videoreward.BellevioVideoRewardListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import adserver.AdServer;

/** The waterfall's rules, with networks the test drives (settings: media WATERFALL-TEST, spot 21). */
@RunWith(RobolectricTestRunner.class)
public class WaterfallTest {

    public static class Net extends AdapterBase {
        static final List<Net> made = new ArrayList<Net>();
        int shown;

        public Net(Map<String, String> parameters) { super(parameters); made.add(this); }
        public void fetch(int spot) { }
        public boolean show(int spot) { shown++; return true; }
        public void pause() { }
        public void resume(Activity activity) { }
        public void destroy() { }
        protected String getRewardedVideoCallbackUrl() { return null; }
        protected String getSdkKey() { return null; }
        protected String[] getAllowedTypes() { return new String[] {"vrm"}; }
    }

    private final List<String> events = new ArrayList<String>();

    private Net awaited(int count, String name) throws InterruptedException {
        for (int i = 0; i < 500 && Net.made.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, Net.made.size());
        Net net = Net.made.get(count - 1);
        assertEquals(name, net.getParameters().get("name"));
        return net;
    }

    @Test
    public void networksInOrderFirstAwaitedReportCountsNoneLeftFails() throws Exception {
        AdServer server = AdServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BellevioVideoReward reward = new BellevioVideoReward(activity, "WATERFALL-TEST", 21);
        reward.setBellevioVideoRewardListener((BellevioVideoRewardListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {BellevioVideoRewardListener.class},
                (proxy, method, args) -> events.add(method.getName() + " " + args[0])));
        BellevioVideoAds.init(activity, "WATERFALL-TEST", new int[] {21});
        reward.load();

        Net a = awaited(1, "a");
        a.onFailed(21);
        a.onFailed(21);
        Net b = awaited(2, "b"); // the unknown network between them is skipped
        a.onLoad(21);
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
        a.onClose();
        b.onReward();
        b.onClose();
        reward.showRewardVideo();
        awaited(2, "b");
        assertEquals(Arrays.asList("onLoad 21", "onStart 21", "onReward 21", "onClose 21", "onStartFailed 21"), events);

        events.clear();
        reward.load();
        awaited(3, "a").onFailed(21);
        awaited(4, "b").onFailed(21);
        awaited(5, "c").onFailed(21);
        b.onLoad(21);
        awaited(5, "c");
        assertEquals(Arrays.asList("onFailed 21"), events);
        assertEquals("coin", reward.getRewardCurrency());
        server.stop();
    }
}
