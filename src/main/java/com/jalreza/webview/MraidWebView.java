/*
 * Web view for MRAID ad pages, sized in dp and with JavaScript enabled. Its chrome client turns
 * alerts that begin with the bellevio scheme into calls on a fixed function table. The page can
 * send onLoad to release JS held by queueJS, init, open for an external URL, expand to move this
 * view from its parent into a full-screen dialog, close to put it back, and reload. Each call
 * except onLoad is passed on to the optional listener. stop undoes expand and resets the load
 * state, so the owner can load a new page into the same view.
 */
package com.jalreza.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jalreza.common.Log;
import com.jalreza.common.endpoint.EndPointType;
import com.jalreza.common.endpoint.MraidEndPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A web view for MRAID ad pages. The page speaks to the SDK by
 * alert("bellevio://{'function':NAME,'parameters':[...]}"), caught in the chrome client.
 */
public class MraidWebView extends WebView {

    public enum Type {
        inline1
    }

    public interface Listener {
        void returnApp();

        void openOther();

        void openModal();

        void mraidInit();

        void reload(String reloadParameter);
    }

    /**
     * The chrome client looks for this prefix. The JSON after it must have a string "function" and
     * an array "parameters"; otherwise the error is logged and the alert is ignored.
     */
    private static final String SCHEME = "bellevio://";
    private static final MraidEndPoint endPoint = new MraidEndPoint();

    /** The functions the page may call. */
    public static final String[] SUPPORT = {"onLoad", "init", "open", "expand", "close", "reload"};

    /**
     * Public and may be null; every callback site checks it before use.
     */
    public Listener listener;

    private final Activity activity;
    /** The view this one returns to from the dialog. */
    private final ViewGroup parent;
    private final boolean videoSupport;
    /** JS held back until the page says onLoad. */
    private final List<String> queue = new ArrayList<>();
    /**
     * False until the page says onLoad, and false again after stop; queueJS uses it to choose
     * between running and holding JS.
     */
    private boolean loaded;
    private Dialog dialog;
    /**
     * The inline layout params saved at expand, used to put the view back at its old size.
     */
    private ViewGroup.LayoutParams inlineParams;
    private String mediaId;
    private int spotNo;

    @SuppressLint("SetJavaScriptEnabled")
    public MraidWebView(Activity activity, ViewGroup parent, Type type, int widthDp, int heightDp, boolean videoSupport) {
        super(activity);
        this.activity = activity;
        this.parent = parent;
        this.videoSupport = videoSupport;
        // The dp size becomes pixels, for example 300 dp at density 2.0 gives 600 px wide.
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(Math.round(widthDp * density), Math.round(heightDp * density)));
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Confirmed at once and answered with true, so no alert dialog is shown and the
                // page's alert call returns; alerts that are not bridge calls are swallowed the
                // same way.
                result.confirm();
                if (message != null && message.startsWith(SCHEME)) {
                    try {
                        JSONObject call = new JSONObject(message.substring(SCHEME.length()));
                        call(call.getString("function"), call.getJSONArray("parameters"));
                    } catch (Exception e) {
                        Log.e(e);
                    }
                }
                return true;
            }
        });
    }

    /** MRAID pages are served: the page may ask for an MRAID placement. */
    public static boolean mraidOn() {
        return true;
    }

    /** The URL of the MRAID script. */
    public static String gerMraidJS() {
        return endPoint.get(EndPointType.AD);
    }

    private void call(String function, JSONArray parameters) throws JSONException {
        Log.d("media " + mediaId + " spot " + spotNo + ": " + function + parameters);
        switch (function) {
            case "onLoad":
                loaded = true;
                // Held JS runs in the order it was queued, then the queue is emptied so nothing
                // runs twice.
                for (String js : queue) {
                    evaluateJavascript(js, null);
                }
                queue.clear();
                break;
            case "init":
                if (listener != null) {
                    listener.mraidInit();
                }
                break;
            case "open":
                // The first parameter is taken as the URL. A missing one throws JSONException, and
                // a failing startActivity throws too; the alert handler logs either.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(parameters.getString(0))));
                if (listener != null) {
                    listener.openOther();
                }
                break;
            case "expand":
                // A second expand while the dialog is open only notifies the listener again.
                if (dialog == null) {
                    inlineParams = getLayoutParams();
                    // A view can have only one parent, so it must leave the inline parent before
                    // the dialog can take it as content.
                    parent.removeView(this);
                    dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    dialog.setContentView(this, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // The back key closes it as the page's close does.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface d) {
                            close();
                        }
                    });
                    dialog.show();
                }
                if (listener != null) {
                    listener.openModal();
                }
                break;
            case "close":
                close();
                break;
            case "reload":
                if (listener != null) {
                    // An absent parameter gives null, and BellevioMraidView then builds the page
                    // without reload_parameter.
                    listener.reload(parameters.optString(0, null));
                }
                break;
        }
    }

    /**
     * Used by both the page's close and the dialog's cancel (the back key), so either way the view
     * goes back inline and the listener hears returnApp.
     */
    private void close() {
        closeDialog();
        if (listener != null) {
            listener.returnApp();
        }
    }

    private void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            ((ViewGroup) getParent()).removeView(this);
            // Restored with the saved inline params rather than the dialog's match-parent ones.
            parent.addView(this, inlineParams);
            // Cleared last, so isDialog turns false only after the view is back inline.
            dialog = null;
        }
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setSpotNo(int spotNo) {
        this.spotNo = spotNo;
    }

    public boolean isDialog() {
        return dialog != null;
    }

    public boolean isVideoSupport() {
        return videoSupport;
    }

    /** Stops the page: back from the dialog, and held-back JS dropped until the next onLoad. */
    public void stop() {
        // Closing the dialog here means a stopped banner is never left full-screen.
        stopLoading();
        closeDialog();
        loaded = false;
        queue.clear();
    }

    public void loadHtml(String baseUrl, String html) {
        loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }

    /** Runs the JS now when the page has loaded, else when it says onLoad. */
    public void queueJS(String js) {
        if (loaded) {
            evaluateJavascript(js, null);
        } else {
            queue.add(js);
        }
    }
}
