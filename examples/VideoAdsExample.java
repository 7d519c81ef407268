/*
 * Plays the hosts of the video ads against the AdServer stub, which is started before each test
 * and stopped after it. Listeners are dynamic proxies from printing(). Each listener call prints
 * its arguments and appends its method name to heard, and hear() waits for one such name and
 * removes it. The Unity test instead waits for messages recorded on UnityPlayer.messages. The GMA
 * tests drive the interstitial and rewarded-video mediation adapters. eachNetworkCarriesASpot
 * loads and shows spots 1 to 4 and reads which network's adapter carried each one.
 */
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.bellevio.unity.BellevioPlugin;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.jalreza.interstitial.BellevioInterstitial;
import com.jalreza.interstitial.BellevioInterstitialListener;
import com.jalreza.interstitial.BellevioInterstitialMediationAdapter;
import com.jalreza.interstitial.BellevioVideoAds;
import com.jalreza.interstitial.Waterfall;
import com.jalreza.videoreward.BellevioVideoReward;
import com.jalreza.videoreward.BellevioVideoRewardListener;
import com.jalreza.videoreward.BellevioVideoRewardMediationAdapter;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adserver.AdServer;

/**
 * Video ads as their hosts use them: Unity through BellevioPlugin, Google Mobile Ads through the two
 * mediation adapters, and an app with each network carrying a spot (settings: stubs/adserver/settings.json).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdsExample {

    /**
     * A lambda works because MediationAdRequest has a single abstract method here; it answers
     * null.
     */
    private static final MediationAdRequest NO_LOCATION = () -> null;
    /**
     * Synchronised because proxies append while hear removes, whatever thread the SDK calls back
     * on.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    private AdServer server;
    private Activity activity;

    @Before
    public void start() throws Exception {
        server = AdServer.start();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A host's listener of that interface: prints each call and records its name. */
    @SuppressWarnings("unchecked")
    private <T> T printing(Class<T> type) {
        // One proxy implements the whole listener interface, so every callback, however many the
        // interface has, is printed and recorded.
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            List<String> shown = new ArrayList<String>();
            // args is null for a method with no parameters.
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof RewardItem) {
                    shown.add(((RewardItem) arg).getType() + " " + ((RewardItem) arg).getAmount());
                } else if (!(arg instanceof MediationRewardedVideoAdAdapter)) {
                    shown.add(String.valueOf(arg));
                }
            }
            Host.print(method.getName() + "(" + String.join(", ", shown) + ")");
            heard.add(method.getName());
            return null;
        });
    }

    private void hear(String name) throws InterruptedException {
        // remove takes out one occurrence and answers whether it was there, so each hear consumes
        // exactly one call: two onAdLoaded calls satisfy two hear("onAdLoaded") waits.
        Host.waitFor(name, () -> heard.remove(name));
    }

    private static void unity(String message) throws InterruptedException {
        // Matches by prefix and removes nothing, so a message that arrived before the wait began
        // still ends it.
        Host.waitFor(message, () -> UnityPlayer.messages.stream().anyMatch(m -> m.startsWith(message)));
    }

    @Test
    public void unity() throws Exception {
        BellevioPlugin plugin = new BellevioPlugin();
        plugin._BellevioVideoAds_setMediaUserID("player-42");
        // Spots 1, 2 and 9 are set up; spot 9 is the one whose load is expected to fail at the
        // end.
        plugin._BellevioVideoAds_init("MEDIA-01", new int[] {1, 2, 9});
        plugin._BellevioVideoReward_load(1);
        // Read right after load is called, before Unity gets the load message, to compare with the
        // value read after it.
        Host.print("reward spot 1 canShow before the load: " + plugin._BellevioVideoReward_canShow(1));
        unity("BellevioVideoReward Internal_OnLoad");
        Host.print("reward spot 1 canShow after the load: " + plugin._BellevioVideoReward_canShow(1));
        plugin._BellevioVideoReward_show(1);
        // Pause and resume while the ad is showing; the wait for Internal_OnClose below still has
        // to be met.
        plugin._BellevioVideoReward_pause();
        plugin._BellevioVideoReward_resume();
        unity("BellevioVideoReward Internal_OnClose");

        plugin._BellevioInterstitial_load(2);
        Host.print("interstitial spot 2 canShow before the load: " + plugin._BellevioInterstitial_canShow(2));
        unity("BellevioInterstitial Internal_OnLoad");
        Host.print("interstitial spot 2 canShow after the load: " + plugin._BellevioInterstitial_canShow(2));
        plugin._BellevioInterstitial_show(2);
        plugin._BellevioInterstitial_pause();
        plugin._BellevioInterstitial_resume();
        unity("BellevioInterstitial Internal_OnClose");

        plugin._BellevioVideoReward_load(9);
        unity("BellevioVideoReward Internal_OnFailToLoad");
    }

    @Test
    public void gmaInterstitial() throws Exception {
        // The same spot is asked for in two forms: "media,spot" and a JSON object that also lists
        // spotNos.
        for (String parameter : new String[] {"MEDIA-01,2", "{\"mediaId\":\"MEDIA-01\",\"spotNo\":2,\"spotNos\":[1,2]}"}) {
            Host.print("requestInterstitialAd " + parameter);
            BellevioInterstitialMediationAdapter adapter = new BellevioInterstitialMediationAdapter();
            adapter.requestInterstitialAd(activity, printing(CustomEventInterstitialListener.class), parameter, NO_LOCATION, null);
            hear("onAdLoaded");
            adapter.showInterstitial();
            // showInterstitial runs only after onAdLoaded was heard, and the next round starts
            // only after onAdClosed.
            hear("onAdClosed");
        }
        Host.print("requestInterstitialAd MEDIA-01 (no spot)");
        // This request and the next are not waited on; whatever the proxy prints for them is the
        // result.
        new BellevioInterstitialMediationAdapter().requestInterstitialAd(activity,
                printing(CustomEventInterstitialListener.class), "MEDIA-01", NO_LOCATION, null);
        Host.print("requestInterstitialAd from the application context");
        new BellevioInterstitialMediationAdapter().requestInterstitialAd(RuntimeEnvironment.getApplication(),
                printing(CustomEventInterstitialListener.class), "MEDIA-01,2", NO_LOCATION, null);
    }

    @Test
    public void gmaRewardedVideo() throws Exception {
        Bundle extras = new Bundle();
        // The parameter travels in the extras Bundle, which is passed both to initialize and to
        // loadAd.
        extras.putString("parameter", "MEDIA-01,1");
        BellevioVideoRewardMediationAdapter adapter = new BellevioVideoRewardMediationAdapter();
        adapter.initialize(activity, NO_LOCATION, null, printing(MediationRewardedVideoAdListener.class), extras, null);
        adapter.loadAd(NO_LOCATION, extras, null);
        hear("onAdLoaded");
        adapter.showVideo();
        hear("onAdClosed");
    }

    @Test
    public void eachNetworkCarriesASpot() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // Changed through reflection because SDK_INT is a static final field; the finally block
        // puts it back so later tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27); // Mobvista turns itself off from 28
        try {
            // init takes all four spots at once, before any ad object is made for them.
            BellevioVideoAds.init(activity, "MEDIA-01", new int[] {1, 2, 3, 4});
            for (int spot = 1; spot <= 4; spot++) {
                Waterfall ad;
                Runnable show;
                // Spot 2 is loaded as an interstitial, the others as video rewards; both kinds are
                // Waterfall, so load and the reflection below apply to either.
                if (spot == 2) {
                    BellevioInterstitial interstitial = new BellevioInterstitial(activity, "MEDIA-01", spot);
                    interstitial.setBellevioInterstitialListener(printing(BellevioInterstitialListener.class));
                    ad = interstitial;
                    show = interstitial::show;
                } else {
                    BellevioVideoReward reward = new BellevioVideoReward(activity, "MEDIA-01", spot);
                    reward.setBellevioVideoRewardListener(printing(BellevioVideoRewardListener.class));
                    ad = reward;
                    show = reward::showRewardVideo;
                }
                ad.load();
                hear("onLoad");
                // the host peeks at the waterfall to name the network that loaded
                Host.print("spot " + spot + " (" + ad.getClass().getSimpleName() + ") carried by "
                        + ReflectionHelpers.getField(ad, "adapter").getClass().getSimpleName());
                show.run();
                // Waiting for onClose before the next spot keeps each spot's callbacks apart in
                // heard.
                hear("onClose");
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
