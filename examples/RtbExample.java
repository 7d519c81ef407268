/*
 * Plays GMA for the RTB banner adapter and an app for an RtbView from a layout. PageShadow is
 * registered as a shadow, and load() gets from it the web view that loaded a page and prints its
 * URL. The example then plays the page by calling the web view client's onPageFinished and
 * onReceivedError directly. gmaBanner runs two rounds with one adapter and listener, then asks
 * without a spot and destroys the adapter. layoutView puts an inflated RtbView on screen, drives
 * its page, then takes it off screen.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.jalreza.ad.AdErrorCode;
import com.jalreza.ad.AdListener;
import com.jalreza.ad.BaseAdView;
import com.jalreza.webview.rtb.PageShadow;
import com.jalreza.webview.rtb.RTBMediationAdapter;
import com.jalreza.webview.rtb.RtbView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * GMA's part for the RTB banner adapter, and an app's part for an RtbView in its layout. The web
 * view fetches nothing here: the example plays the page's part through the web view's client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class RtbExample {

    /**
     * JUnit makes a new instance for each test, so each test gets its own set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void gmaBanner() throws Exception {
        RTBMediationAdapter adapter = new RTBMediationAdapter();
        CustomEventBannerListener listener = new CustomEventBannerListener() {
            @Override
            public void onReceivedAd(View view) {
                Host.print("GMA: onReceivedAd(" + view.getClass().getSimpleName() + ")");
            }

            @Override
            public void onFailedToReceiveAd() {
                Host.print("GMA: onFailedToReceiveAd()");
            }
        };
        // A request with nothing set; the adapter is given only the listener, activity, parameter
        // and size that matter here.
        MediationAdRequest request = new MediationAdRequest() {
        };
        // In the first round the page finishes twice; in the second a host-lookup error comes
        // first, which the print of GMA's callbacks makes visible.
        for (String page : new String[] {"finishes twice", "fails, then finishes twice"}) {
            Host.print("GMA asks for a " + AdSize.BANNER + " banner with 'media1,3'; the page " + page);
            adapter.requestBannerAd(listener, activity, "RTB", "media1,3", AdSize.BANNER, request, null);
            WebView web = load();
            WebViewClient client = shadowOf(web).getWebViewClient();
            if (page.startsWith("fails")) {
                // The failing URL is empty; only the error code and the calling web view are used
                // to report the failure.
                client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", "");
            }
            client.onPageFinished(web, "");
            // onPageFinished twice in a row shows whether one load is reported to GMA once or
            // twice.
            client.onPageFinished(web, "");
            // A web view that still has a parent is still in the banner, so the adapter has not
            // dropped it after reporting.
            Host.print("view still running: " + (web.getParent() != null));
        }
        Host.print("GMA asks with 'media1'");
        // 'media1' has no spot after the comma; nothing is loaded, so load() is not called for
        // this case.
        adapter.requestBannerAd(listener, activity, "RTB", "media1", AdSize.BANNER, request, null);
        adapter.destroy();
    }

    @Test
    public void layoutView() throws Exception {
        // Looks up layout rtb_banner by name; its attributes set media1, spot 3 and centring, as
        // the print below says.
        RtbView view = (RtbView) LayoutInflater.from(activity).inflate(
                activity.getResources().getIdentifier("rtb_banner", "layout", activity.getPackageName()), null);
        view.setListener(new AdListener() {
            @Override
            public void onReceived(BaseAdView sender) {
                Host.print("app: onReceived");
            }

            @Override
            public void onFailed(BaseAdView sender) {
                Host.print("app: onFailed");
            }

            @Override
            public void onError(BaseAdView sender, AdErrorCode code) {
                Host.print("app: onError " + code);
            }
        });
        Host.print("app puts its layout's RtbView (media1, spot 3, centred) on screen");
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; attaching the view to the window is what
        // starts its load.
        activity.addContentView(view, new ViewGroup.LayoutParams(-1, -2));
        WebView web = load();
        // The web view's gravity comes from the centring the layout set.
        Host.print("centred: " + (((FrameLayout.LayoutParams) web.getLayoutParams()).gravity == Gravity.CENTER));
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        // An error after a finished load: the listener's prints show both reports, in that order.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", "");
        ((ViewGroup) view.getParent()).removeView(view);
        // Detaching from the window is expected to stop the view, and the print shows whether its
        // web view was dropped.
        Host.print("off screen; view still running: " + (web.getParent() != null));
    }

    /** Waits for the view's web view to load its page, and prints the URL. */
    private static WebView load() throws InterruptedException {
        WebView web = PageShadow.next();
        Host.print("web view loads " + shadowOf(web).getLastLoadedUrl());
        return web;
    }
}
