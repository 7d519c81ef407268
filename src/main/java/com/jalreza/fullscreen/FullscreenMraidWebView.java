/*
 * Adds nothing to MraidWebView: its constructor passes the activity, parent, type, size in dp and
 * video flag straight to the parent.
 */
package com.jalreza.fullscreen;

import android.app.Activity;
import android.view.ViewGroup;

import com.jalreza.webview.MraidWebView;

/**
 * The full-screen kind of MraidWebView, shown by BellevioFullscreenView.
 */
public class FullscreenMraidWebView extends MraidWebView {

    public FullscreenMraidWebView(Activity activity, ViewGroup parent, Type type, int widthDp, int heightDp, boolean videoSupport) {
        super(activity, parent, type, widthDp, heightDp, videoSupport);
    }
}
