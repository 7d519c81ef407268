/*
 * Robolectric test that drives the Unity plugin's banner calls and inspects the web view they
 * produce. It shows a banner, checks the page JSON and the pixel width, and advances simulated
 * time to see a reload. It shows again to see the same view reused, then hides and checks that the
 * layout is empty and no reload follows. A final show must give a new web view.
 */
package com.bellevio.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BellevioPluginBannerTest {

    /**
     * The ad layout is taken as the last child of the activity's content view.
     */
    private static ViewGroup adLayout() {
        ViewGroup content = UnityPlayer.currentActivity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    /** The shown banner's web view once its page is loaded. */
    private static WebView banner() throws InterruptedException {
        // Polls up to 500 times, 20 ms apart, running the main looper each round, because the
        // first page loads only after the asynchronous Google Play id arrives.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (adLayout().getChildCount() > 0) {
                // The web view is the first child of the first child of the ad layout's first
                // child.
                WebView wv = (WebView) ((ViewGroup) ((ViewGroup) adLayout().getChildAt(0)).getChildAt(0)).getChildAt(0);
                if (shadowOf(wv).getLastLoadDataWithBaseURL() != null) {
                    return wv;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no banner page");
    }

    @Test
    public void showLoadsAndReloadsOneBannerUntilHidden() throws Exception {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ((ViewRootImpl) activity.getWindow().getDecorView().getParent()).dispatchAppVisibility(true);
        BellevioPlugin plugin = new BellevioPlugin();
        plugin._BellevioPlugin_show("m1", 5, 10, 20, 300, 250);
        WebView wv = banner();
        assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains(
                "\"app_id\":\"m1\",\"ad_spot\":5,\"width\":300,\"height\":250,"));
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(300 * density), wv.getLayoutParams().width);

        ShadowWebView.LoadDataWithBaseURL load = shadowOf(wv).getLastLoadDataWithBaseURL();
        // 60 simulated seconds must include a timed reload, so a new load record is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNotSame(load, shadowOf(wv).getLastLoadDataWithBaseURL());

        plugin._BellevioPlugin_show("m1", 6, 0, 0, 320, 50);
        // A second show with other arguments must keep the displayed banner and its web view.
        assertSame(wv, banner());

        plugin._BellevioPlugin_hide();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adLayout().getChildCount());
        load = shadowOf(wv).getLastLoadDataWithBaseURL();
        // After hide, 120 simulated seconds bring no new load, which shows the timer was
        // cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertSame(load, shadowOf(wv).getLastLoadDataWithBaseURL());

        plugin._BellevioPlugin_show("m1", 6, 0, 0, 320, 50);
        // After a hide, showing again builds a new banner and web view.
        assertNotSame(wv, banner());
    }
}
