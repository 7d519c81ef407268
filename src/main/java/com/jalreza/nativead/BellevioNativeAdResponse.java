package com.jalreza.nativead;

import android.os.Handler;
import android.os.Looper;

import com.jalreza.common.Http;

import org.json.JSONObject;

/**
 * A native ad from the ad server: its texts, and its icon and image URLs with their downloads.
 */
public class BellevioNativeAdResponse {

    /**
     * Icon and image have separate listeners; each download answers only its own.
     */
    public interface BellevioLoadIconListener {
        void onLoad(byte[] bytes);

        void onFailed();
    }

    public interface BellevioLoadImageListener {
        void onLoad(byte[] bytes);

        void onFailed();
    }

    private final String title;
    private final String description;
    private final String cta;
    private final String icon;
    private final String image;
    private BellevioLoadIconListener iconListener;
    private BellevioLoadImageListener imageListener;

    /** From the server's JSON: title, description, cta, icon, image. */
    public BellevioNativeAdResponse(JSONObject json) {
        // optString gives "" for a missing key, so no getter returns null.
        title = json.optString("title");
        description = json.optString("description");
        cta = json.optString("cta");
        icon = json.optString("icon");
        image = json.optString("image");
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCta() {
        return cta;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    /**
     * Read on the UI thread when the download ends, so it must be set by then.
     */
    public void setOnLoadIconListener(BellevioLoadIconListener listener) {
        iconListener = listener;
    }

    public void setOnLoadImageListener(BellevioLoadImageListener listener) {
        imageListener = listener;
    }

    /** Downloads the icon in the background; the icon listener answers on the UI thread. */
    public void getIconAsBytes() {
        download(icon, true);
    }

    /** Downloads the image in the background; the image listener answers on the UI thread. */
    public void getImageAsBytes() {
        download(image, false);
    }

    private void download(final String url, final boolean isIcon) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null result counts as failure.
                final byte[] bytes = Http.getHttpBytes(url, BellevioNativeAd.TIMEOUT_SECONDS, null);
                // Posts through the main looper, so the answer reaches the UI thread without an
                // Activity.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // isIcon picks the listener, and bytes == null picks onFailed over onLoad.
                        if (isIcon && bytes == null) {
                            iconListener.onFailed();
                        } else if (isIcon) {
                            iconListener.onLoad(bytes);
                        } else if (bytes == null) {
                            imageListener.onFailed();
                        } else {
                            imageListener.onLoad(bytes);
                        }
                    }
                });
            }
        }).start();
    }
}
