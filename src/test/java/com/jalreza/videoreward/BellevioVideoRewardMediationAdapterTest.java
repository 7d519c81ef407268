/*
 * Drives BellevioVideoRewardMediationAdapter through initialize, loadAd and showVideo against a
 * local AdServer. A recorder of MediationRewardedVideoAdListener calls captures the callbacks, and
 * the test checks their order. The extras' parameter string carries the media and the spot. A
 * parameter without the spot makes initialization fail, after which the lifecycle methods must
 * send nothing more.
 */
package com.jalreza.videoreward;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.jalreza.common.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class BellevioVideoRewardMediationAdapterTest {

    @Test
    public void initializesLoadsShowsAndRewardsTheSpotsReward() throws Exception {
        AdServer server = AdServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<String>();
        // The request is only passed through, so a lambda giving null for its one method is
        // enough.
        MediationAdRequest request = () -> null;
        Bundle extras = new Bundle();
        // Media MEDIA-01 and spot 1, separated by a comma.
        extras.putString("parameter", "MEDIA-01,1");
        BellevioVideoRewardMediationAdapter adapter = new BellevioVideoRewardMediationAdapter();
        adapter.initialize(activity, request, null, TestHost.recorder(MediationRewardedVideoAdListener.class, calls), extras, null);
        adapter.loadAd(request, extras, null);
        // Loading is asynchronous: wait for both initialization success and the load before
        // showing.
        TestHost.until(() -> calls.size() == 2);
        adapter.showVideo();
        TestHost.until(() -> calls.size() == 5);
        // The reward is reported after the video starts and before the ad closes.
        assertEquals(Arrays.asList("onInitializationSucceeded", "onAdLoaded", "onVideoStarted", "onRewarded coin 10",
                "onAdClosed"), calls);
        server.stop();
    }

    @Test
    public void aBadParameterFailsInitializationAndTheLifecycleCallsThenDoNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<String>();
        Bundle extras = new Bundle();
        // There is no comma and no spot, so initialize reports failure with code 1.
        extras.putString("parameter", "MEDIA-01");
        BellevioVideoRewardMediationAdapter adapter = new BellevioVideoRewardMediationAdapter();
        adapter.initialize(activity, () -> null, null, TestHost.recorder(MediationRewardedVideoAdListener.class, calls), extras, null);
        adapter.onPause();
        adapter.onResume();
        adapter.onDestroy();
        // onPause, onResume and onDestroy after a failed initialization must add no calls and must
        // not throw.
        assertEquals(Arrays.asList("onInitializationFailed 1"), calls);
    }
}
