/*
 * Banner view that hosts one MraidWebView, sized to the given dp size, and refreshes its page on a
 * timer. Window visibility drives the cycle. Becoming visible calls start, which asks for the
 * Google Play id and loads the first page on the UI thread once the id arrives. Any other
 * visibility, or detaching, calls stop, which cancels the pending reload and stops the web view.
 * Each load writes the media, spot, size and id as JSON into a generated HTML page and schedules
 * the next load after interval seconds. A reload asked for by the page goes through the same load,
 * with its parameter.
 */
package com.jalreza.webview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.jalreza.common.GooglePlayId;
import com.jalreza.common.endpoint.BannerEndPoint;
import com.jalreza.common.endpoint.EndPoint;
import com.jalreza.common.endpoint.EndPointType;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A banner: while shown it loads the banner page of the media and spot in a MraidWebView of the
 * ad size, and loads it again every interval seconds; hidden or detached, it stops.
 */
public class BellevioMraidView extends FrameLayout {

    private static final BannerEndPoint endPoint = new BannerEndPoint();

    private final Activity activity;
    private final String media;
    private final int spot;
    private final AdSize size;
    private final int interval;
    private final MraidWebView wv;
    /**
     * Handler on the main looper, so timed reloads run on the UI thread that owns the web view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single shared Runnable instance, so removeCallbacks(reload) cancels exactly the pending
     * timer.
     */
    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            load(null);
        }
    };
    /**
     * True between start and stop. It stops a second id request and stops a late id callback from
     * loading after stop.
     */
    private boolean isStart;
    /**
     * Null until the id callback runs; createHTML adds the id and uid fields only when it is set.
     */
    private String gid;

    public BellevioMraidView(Activity activity, String media, int spot, AdSize size, int intervalSeconds) {
        super(activity);
        this.activity = activity;
        this.media = media;
        this.spot = spot;
        this.size = size;
        this.interval = intervalSeconds;
        // Video support is passed as false, so createHTML always sends video_support 0.
        wv = new MraidWebView(activity, this, MraidWebView.Type.inline1, size.w, size.h, false);
        wv.setMediaId(media);
        wv.setSpotNo(spot);
        // Only reload is acted on; the page's other events need nothing from the banner.
        wv.listener = new MraidWebView.Listener() {
            @Override
            public void returnApp() {
            }

            @Override
            public void openOther() {
            }

            @Override
            public void openModal() {
            }

            @Override
            public void mraidInit() {
            }

            @Override
            public void reload(String reloadParameter) {
                load(reloadParameter);
            }
        };
        addView(wv);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            start();
        } else {
            stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching ends the reload cycle even when no visibility change came first.
        stop();
        super.onDetachedFromWindow();
    }

    private void start() {
        // Repeated VISIBLE events while running do not start a second id request or a second
        // cycle.
        if (!isStart) {
            isStart = true;
            GooglePlayId.getGooglePlayId(activity, new GooglePlayId.GooglePlayIdListenner() {
                @Override
                public void returnGooglePlayId(final String id) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The id arrives asynchronously; if stop ran in the meantime, nothing
                            // is loaded and gid is left unchanged.
                            if (isStart) {
                                gid = id;
                                load(null);
                            }
                        }
                    });
                }
            });
        }
    }

    private void stop() {
        isStart = false;
        handler.removeCallbacks(reload);
        wv.stop();
    }

    private void load(String reloadParameter) {
        // Cancels any pending timer first, so a page-requested reload does not leave two timers
        // running.
        handler.removeCallbacks(reload);
        // An ad open in its full-screen dialog is not replaced.
        if (!wv.isDialog()) {
            // Clearing the old page's queued JS and loaded flag lets the new page start fresh.
            wv.stop();
            wv.loadHtml(EndPoint.DEFAULT_BASE + "/", createHTML(reloadParameter));
        }
        // An interval of 0 or less loads once with no timer. With 30, the next load is posted
        // 30000 ms later, even when an open dialog skipped this one. The 1000L makes the product a
        // long, so large intervals do not overflow int.
        if (interval > 0) {
            handler.postDelayed(reload, interval * 1000L);
        }
    }

    private String createHTML(String reloadParameter) {
        JSONObject params = new JSONObject();
        // A JSONException stops filling at that key; the page is still built with the keys added
        // so far.
        try {
            params.put("ver", "3.0");
            params.put("platform", "webview");
            params.put("origin", activity.getPackageName());
            params.put("app_id", media);
            params.put("ad_spot", spot);
            params.put("width", size.w);
            params.put("height", size.h);
            params.put("video_support", wv.isVideoSupport() ? 1 : 0);
            if (gid != null) {
                params.put("id", "google");
                params.put("uid", gid);
            }
            if (MraidWebView.mraidOn()) {
                params.put("mraid_type", "inline");
            }
            params.put("sdk_vendor", "bellevio");
            params.put("sdk_version", "21304");
            params.put("supported_functions", new JSONArray(Arrays.asList(MraidWebView.SUPPORT)));
            if (reloadParameter != null) {
                params.put("reload_parameter", reloadParameter);
            }
        } catch (JSONException e) {
        }
        // The load listener reports onLoad through the alert bridge, which lets MraidWebView run
        // its queued JS. params is inlined through JSONObject.toString as the bellevio_vars
        // object, placed before the endpoint's ad script and tag.
        return "<!DOCTYPE HTML>\n<html><head><meta charset='UTF-8'>"
                + "<meta name='viewport' content='width=device-width, initial-scale=1.0'>"
                + "<style type='text/css'>html, body{ margin:0; padding:0;}</style>"
                + "<script type=\"text/javascript\">window.addEventListener(\"load\", function(event){alert(\"bellevio://{'function':'onLoad','parameters':[]}\");});</script>"
                + "</head>\n<body>"
                + "<script type=\"text/javascript\" src=\"" + MraidWebView.gerMraidJS() + "\"></script>"
                + "<script type=\"text/javascript\">var bellevio_vars = " + params + ";</script>"
                + "<script type=\"text/javascript\" " + endPoint.get(EndPointType.AD) + "></script>"
                + endPoint.get(EndPointType.ADTAG)
                + "</body>\n</html>";
    }

    /** A banner size in dp. */
    public static class AdSize {
        /**
         * Width and height in dp: MraidWebView multiplies them by screen density for its layout,
         * and the page receives them as they are.
         */
        private final int w;
        private final int h;

        public AdSize(int w, int h) {
            this.w = w;
            this.h = h;
        }
    }
}
