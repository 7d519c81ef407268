/*
 * Robolectric test against a local AdServer that checks the plugin's video calls reach UnityPlayer
 * as messages. Spots 1 and 9 are loaded as rewards and spot 2 as an interstitial, with 9 expected
 * to fail. Loading must give three messages, and show, pause and resume bring the total to nine.
 * The messages are compared as a set, so their order does not matter.
 */
package com.bellevio.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalreza.common.TestHost;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class BellevioPluginVideoTest {

    @Test
    public void rewardAndInterstitialSpotsReachUnityAndAFailingSpotFails() throws Exception {
        AdServer server = AdServer.start();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Cleared after the activity is set up, so only messages from the calls below are counted.
        UnityPlayer.messages.clear();
        BellevioPlugin plugin = new BellevioPlugin();
        plugin._BellevioVideoAds_init("MEDIA-01", new int[] {1, 2, 9});
        plugin._BellevioVideoReward_load(1);
        plugin._BellevioInterstitial_load(2);
        plugin._BellevioVideoReward_load(9);
        // Loading is asynchronous, so right after load the reward spot cannot be shown yet.
        assertFalse(plugin._BellevioVideoReward_canShow(1));
        // Three messages: OnLoad for spots 1 and 2, and OnFailToLoad for spot 9.
        TestHost.until(() -> UnityPlayer.messages.size() == 3);
        assertTrue(plugin._BellevioVideoReward_canShow(1));
        assertTrue(plugin._BellevioInterstitial_canShow(2));

        plugin._BellevioVideoReward_show(1);
        plugin._BellevioInterstitial_show(2);
        plugin._BellevioVideoReward_pause();
        plugin._BellevioVideoReward_resume();
        TestHost.until(() -> UnityPlayer.messages.size() == 9);
        assertEquals(9, UnityPlayer.messages.size());
        assertEquals(new HashSet<String>(Arrays.asList(
                "BellevioVideoReward Internal_OnLoad spot:1", "BellevioVideoReward Internal_OnStart spot:1",
                "BellevioVideoReward Internal_OnComplete spot:1", "BellevioVideoReward Internal_OnFinish spot:1",
                "BellevioVideoReward Internal_OnClose spot:1", "BellevioVideoReward Internal_OnFailToLoad spot:9",
                "BellevioInterstitial Internal_OnLoad spot:2", "BellevioInterstitial Internal_OnStart spot:2",
                "BellevioInterstitial Internal_OnClose spot:2")), new HashSet<String>(UnityPlayer.messages));
        server.stop();
    }
}
