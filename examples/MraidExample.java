/*
 * Plays an app and Unity against the MRAID full-screen view and the Unity banner under
 * Robolectric. The example stands in for the page by handing the web view's chrome client the
 * alerts the page would send. fullscreen shows a BellevioFullscreenView and waits for its page. It
 * sends the calls onLoad, init, expand, open, close and reload, printing what each changed, then
 * takes the view off screen, tries spot 0 and inflates a view from a layout. unityBanner shows,
 * re-shows, hides and shows again a banner through BellevioPlugin, and finds its web view with
 * banner(). It moves the paused looper's clock to see whether reloads happen.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.bellevio.unity.BellevioPlugin;
import com.jalreza.fullscreen.BellevioFullscreenView;
import com.jalreza.webview.MraidWebView;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An app's use of the full-screen view, and Unity's use of the banner. Web views fetch nothing here,
 * so the example plays the page's part: it hands the chrome client the alerts the page would send.
 */
@RunWith(RobolectricTestRunner.class)
public class MraidExample {

    /** A set-up activity whose window the window manager has shown (Robolectric leaves it hidden). */
    static Activity shown(Class<? extends Activity> type) {
        // setup() takes the activity through create, start and resume, so its decor view is
        // attached and its parent is the ViewRootImpl cast below.
        Activity activity = Robolectric.buildActivity(type).setup().get();
        ((ViewRootImpl) activity.getWindow().getDecorView().getParent()).dispatchAppVisibility(true);
        // Lets work posted by the visibility change, including anything delayed by up to 100 ms,
        // run before the caller goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    static JSONObject vars(WebView wv) throws Exception {
        // Needs a page loaded through loadDataWithBaseURL; callers reach this only after waitFor
        // has seen one.
        String page = shadowOf(wv).getLastLoadDataWithBaseURL().data;
        // (?s) lets . cross newlines, and the greedy leading .* picks the last "var bellevio_vars
        // = " in the page; the lazy group ends at the first ";</script>" after it. For example
        // "<script>var bellevio_vars = {\"ad_spot\":1};</script>" gives {"ad_spot":1}. If nothing
        // matches, the whole page is handed to JSONObject.
        return new JSONObject(page.replaceAll("(?s).*var bellevio_vars = (.*?);</script>.*", "$1"));
    }

    static void page(WebView wv, String function, String parameter) {
        Host.print("page: " + function + "(" + parameter + ")");
        shadowOf(wv).getWebChromeClient().onJsAlert(wv, null, "bellevio://{'function':'" + function
                + "','parameters':[" + parameter + "]}", new JsResult(r -> { }));
    }

    /** Shows the view and waits for its page. */
    static WebView show(Activity activity, BellevioFullscreenView view) throws Exception {
        activity.setContentView(view);
        // Both checks are needed: the web view child may be added before its page has been handed
        // over.
        Host.waitFor("the page", () -> view.getChildCount() > 0
                && shadowOf((WebView) view.getChildAt(0)).getLastLoadDataWithBaseURL() != null);
        return (WebView) view.getChildAt(0);
    }

    @Test
    public void fullscreen() throws Exception {
        Activity activity = shown(Activity.class);
        // Spot 1 of media1; the same constructor is given spot 0 further down.
        BellevioFullscreenView view = new BellevioFullscreenView(activity, "media1", 1);
        view.setListener(new BellevioFullscreenView.BellevioFullscreenListener() {
            public void init(BellevioFullscreenView v) {
                Host.print("listener: init");
            }

            public void onPresentAdScreen(BellevioFullscreenView v) {
                Host.print("listener: onPresentAdScreen");
            }

            public void onLeaveApplication(BellevioFullscreenView v) {
                Host.print("listener: onLeaveApplication");
            }

            public void onDismissAdScreen(BellevioFullscreenView v) {
                Host.print("listener: onDismissAdScreen");
            }
        });
        // The child that show() returns is cast to MraidWebView, whose isDialog is read after
        // expand and close.
        MraidWebView wv = (MraidWebView) show(activity, view);
        Host.print("bellevio_vars: " + vars(wv));

        page(wv, "onLoad", "");
        // Advances the main looper's clock by a second, so work the page load posted with a delay
        // runs before the evaluated JavaScript is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.print("page ran: " + shadowOf(wv).getLastEvaluatedJavascript());
        page(wv, "init", "");
        page(wv, "expand", "");
        Host.print("in a full-screen dialog: " + wv.isDialog());
        page(wv, "open", "'https://lp.example/item'");
        // Takes the next intent the activity started, which the open call is expected to have
        // produced.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        Host.print("started: " + browser.getAction() + " " + browser.getData());
        page(wv, "close", "");
        // getParent() == view tells whether close put the web view back under the full-screen
        // view.
        Host.print("in a full-screen dialog: " + wv.isDialog() + ", back in the view: " + (wv.getParent() == view));
        page(wv, "reload", "'r=2'");
        // vars re-reads the most recently loaded page, so a reload that loads new HTML shows its
        // reload_parameter here.
        Host.print("page loaded again with reload_parameter " + vars(wv).get("reload_parameter"));

        ((ViewGroup) view.getParent()).removeView(view);
        Host.print("off screen: web views " + view.getChildCount() + ", destroyed " + shadowOf(wv).wasDestroyCalled());

        BellevioFullscreenView none = new BellevioFullscreenView(activity, "media1", 0);
        activity.setContentView(none);
        // Spot 0 has no page to wait for, so the example idles for a fixed second instead of using
        // waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.print("spot 0: web views " + none.getChildCount());

        // Looks up layout fullscreen_ad by name and inflates it with no parent; show() then makes
        // it the content view and waits for its page.
        JSONObject layoutVars = vars(show(activity, (BellevioFullscreenView) LayoutInflater.from(activity).inflate(
                activity.getResources().getIdentifier("fullscreen_ad", "layout", activity.getPackageName()), null)));
        Host.print("from a layout: app_id " + layoutVars.get("app_id") + ", ad_spot " + layoutVars.get("ad_spot"));
    }

    /** The banner's web view over the Unity view, or null. */
    static WebView banner(Activity activity) {
        // The banner's layout is taken to be the last child of the content frame, that is, the
        // view added most recently over the Unity view.
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup adLayout = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        // From the ad layout the web view lies three children deep; an empty ad layout means no
        // banner is shown.
        return adLayout.getChildCount() == 0 ? null
                : (WebView) ((ViewGroup) ((ViewGroup) adLayout.getChildAt(0)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void unityBanner() throws Exception {
        Activity activity = shown(UnityPlayerActivity.class);
        // UnityPlayer.currentActivity is a static field; this prints whether starting the activity
        // set it.
        Host.print("Unity's current activity: " + (UnityPlayer.currentActivity == activity));
        BellevioPlugin plugin = new BellevioPlugin();
        Host.print("window " + BellevioPlugin._BellevioPlugin_width() + " x " + BellevioPlugin._BellevioPlugin_height() + " dp");

        // The print below shows which of these numbers ended up as margins and size, in pixels, on
        // the frame and the web view.
        plugin._BellevioPlugin_show("media1", 2, 10, 20, 320, 50);
        Host.waitFor("the banner page", () -> banner(activity) != null
                && shadowOf(banner(activity)).getLastLoadDataWithBaseURL() != null);
        WebView first = banner(activity);
        // The web view's grandparent is the frame that carries the margins; its layout params are
        // read as MarginLayoutParams.
        ViewGroup.MarginLayoutParams frame = (ViewGroup.MarginLayoutParams) ((ViewGroup) first.getParent().getParent()).getLayoutParams();
        Host.print("banner at " + frame.leftMargin + "," + frame.topMargin + " px, " + frame.width + " x " + frame.height
                + " px; web view " + first.getLayoutParams().width + " x " + first.getLayoutParams().height + " px");
        Host.print("bellevio_vars: " + vars(first));
        // Kept by reference: the != checks below are true after any later loadDataWithBaseURL,
        // even one with the same HTML.
        Object firstLoad = shadowOf(first).getLastLoadDataWithBaseURL();
        // Runs every task due within 60 s of looper time, which includes any reload on a
        // one-minute timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Host.print("60 s later the page is loaded again: " + (shadowOf(first).getLastLoadDataWithBaseURL() != firstLoad));

        plugin._BellevioPlugin_show("media1", 3, 0, 0, 300, 250);
        shadowOf(Looper.getMainLooper()).idle();
        // A second show while a banner is up prints whether banner() still finds the same web
        // view.
        Host.print("second show: same banner " + (banner(activity) == first));

        plugin._BellevioPlugin_hide();
        shadowOf(Looper.getMainLooper()).idle();
        Object lastLoad = shadowOf(first).getLastLoadDataWithBaseURL();
        // After hide, two minutes of looper time pass; the print tells whether any reload still
        // reached the old web view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        Host.print("hide: banner shown " + (banner(activity) != null) + ", reloads after it "
                + (shadowOf(first).getLastLoadDataWithBaseURL() != lastLoad));

        plugin._BellevioPlugin_show("media1", 3, 0, 0, 300, 250);
        Host.waitFor("the new banner page", () -> banner(activity) != null
                && shadowOf(banner(activity)).getLastLoadDataWithBaseURL() != null);
        // After hide, a new show is expected to build a different web view, so the check is by
        // identity against first.
        Host.print("show again: new banner " + (banner(activity) != first) + ", bellevio_vars " + vars(banner(activity)));
    }
}
