package com.jalreza.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class BaseAdViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> calls = new ArrayList<>();
    private final BaseAdView view = new BaseAdView(context) {
        @Override
        protected String getUrl(String uid) {
            return "https://ad.example/" + calls.size();
        }
    };

    {
        view.setListener(new AdListener() {
            @Override
            public void onReceived(BaseAdView sender) {
                calls.add("received");
            }

            @Override
            public void onFailed(BaseAdView sender) {
                calls.add("failed");
            }

            @Override
            public void onError(BaseAdView sender, AdErrorCode code) {
                calls.add(code);
            }
        });
    }

    @Test
    public void reloadsEveryIntervalUntilStopped() throws Exception {
        view.setInterval(30);
        view.start();
        WebView web = PageShadow.next();
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("https://ad.example/1", shadowOf(web).getLastLoadedUrl());
        view.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void noConnectionIsAnError() throws Exception {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        view.start();
        PageShadow.idleUntil(() -> !calls.isEmpty());
        assertEquals(List.of(AdErrorCode.NO_CONNECTION), calls);
        assertEquals(0, view.getChildCount());
    }
}
