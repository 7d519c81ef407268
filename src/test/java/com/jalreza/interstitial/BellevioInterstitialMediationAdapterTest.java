package com.jalreza.interstitial;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.jalreza.common.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class BellevioInterstitialMediationAdapterTest {

    private final List<String> calls = new ArrayList<String>();
    private final MediationAdRequest request = () -> null;

    private BellevioInterstitialMediationAdapter request(Context context, String parameter) {
        BellevioInterstitialMediationAdapter adapter = new BellevioInterstitialMediationAdapter();
        adapter.requestInterstitialAd(context, TestHost.recorder(CustomEventInterstitialListener.class, calls), parameter, request, null);
        return adapter;
    }

    @Test
    public void bothParameterFormsLoadAndShowFailuresHaveTheirCodes() throws Exception {
        AdServer server = AdServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String parameter : new String[] {"MEDIA-01,2", "{\"mediaId\":\"MEDIA-01\",\"spotNo\":2,\"spotNos\":[1,2]}"}) {
            BellevioInterstitialMediationAdapter adapter = request(activity, parameter);
            TestHost.until(() -> calls.contains("onAdLoaded"));
            adapter.showInterstitial();
            // Loaded, opened and closed make three calls, so this wait ends only once the shown ad
            // has closed.
            TestHost.until(() -> calls.size() == 3);
            assertEquals(Arrays.asList("onAdLoaded", "onAdOpened", "onAdClosed"), calls);
            calls.clear();
        }
        request(activity, "MEDIA-01");
        request(RuntimeEnvironment.getApplication(), "MEDIA-01,2");
        request(activity, "MEDIA-01,9");
        TestHost.until(() -> calls.size() == 3);
        // The codes appear in request order: 1 for the parameter without a spot, 0 for the
        // application context instead of an activity, and 3 for spot 9.
        assertEquals(Arrays.asList("onAdFailedToLoad 1", "onAdFailedToLoad 0", "onAdFailedToLoad 3"), calls);
        server.stop();
    }
}
