package com.jalreza.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewRootImpl;
import android.webkit.JsResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BellevioFullscreenViewTest {

    private static String page(FullscreenMraidWebView wv) {
        return shadowOf(wv).getLastLoadDataWithBaseURL().data;
    }

    private static void alert(FullscreenMraidWebView wv, String function, String parameter) {
        // Each page call is encoded as an alert message naming the function and a parameter list.
        // The JsResult's receiver ignores whatever result it gets.
        shadowOf(wv).getWebChromeClient().onJsAlert(wv, null,
                "bellevio://{'function':'" + function + "','parameters':[" + parameter + "]}", new JsResult(r -> { }));
    }

    @Test
    public void thePageReachesTheListenerAndLeavingTheScreenDestroysIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the window manager shows the window (Robolectric leaves it hidden)
        ((ViewRootImpl) activity.getWindow().getDecorView().getParent()).dispatchAppVisibility(true);
        List<String> calls = new ArrayList<>();
        BellevioFullscreenView view = new BellevioFullscreenView(activity, "m1", 4);
        view.setListener(new BellevioFullscreenView.BellevioFullscreenListener() {
            public void init(BellevioFullscreenView v) {
                calls.add("init");
            }

            public void onPresentAdScreen(BellevioFullscreenView v) {
                calls.add("present");
            }

            public void onLeaveApplication(BellevioFullscreenView v) {
                calls.add("leave");
            }

            public void onDismissAdScreen(BellevioFullscreenView v) {
                calls.add("dismiss");
            }
        });
        activity.setContentView(view);
        // Polls until the child web view exists and has had data loaded, for up to 500 rounds of
        // idling the main looper and sleeping 20 ms.
        for (int i = 0; i < 500 && (view.getChildCount() == 0
                || shadowOf((FullscreenMraidWebView) view.getChildAt(0)).getLastLoadDataWithBaseURL() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        FullscreenMraidWebView wv = (FullscreenMraidWebView) view.getChildAt(0);
        assertTrue(page(wv), page(wv).contains("\"app_id\":\"m1\",\"ad_spot\":4,"));
        assertTrue(page(wv).contains("\"supported_functions\":[\"onLoad\",\"init\",\"open\",\"expand\",\"close\",\"reload\"]"));

        // the visible share waits for the page's onLoad
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(wv).getLastEvaluatedJavascript());
        alert(wv, "onLoad", "");
        // Once onLoad arrives, the view pushes the share 1.0, since the content view fills the
        // visible window.
        assertEquals("setInViewRatio(1.0)", shadowOf(wv).getLastEvaluatedJavascript());

        alert(wv, "init", "");
        // expand moves the web view out of the container into a dialog, and close below puts it
        // back. init, expand, open and close give the four listener calls in exactly that order.
        alert(wv, "expand", "");
        assertTrue(wv.isDialog());
        assertFalse(wv.getParent() == view);
        alert(wv, "open", "'https://lp.example/a'");
        // open hands the URL to a newly started activity as its data.
        assertEquals("https://lp.example/a", shadowOf(activity).getNextStartedActivity().getDataString());
        alert(wv, "close", "");
        assertFalse(wv.isDialog());
        assertTrue(wv.getParent() == view);
        assertEquals(Arrays.asList("init", "present", "leave", "dismiss"), calls);

        alert(wv, "reload", "'p=1'");
        assertTrue(page(wv).contains("\"reload_parameter\":\"p=1\""));

        activity.setContentView(new android.view.View(activity));
        assertTrue(shadowOf(wv).wasDestroyCalled());
        assertEquals(0, view.getChildCount());
    }
}
