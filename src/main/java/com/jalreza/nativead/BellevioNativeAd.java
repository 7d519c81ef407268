/*
 * Holds the settings of one native-ad request and turns them into query parameters for the
 * native-ad endpoint's ad URL. The setters are called before getAd. getAd builds the URL and user
 * agent on the calling thread, fetches the body on a new thread and parses it into a
 * BellevioNativeAdResponse. It then posts the result to the activity's UI thread, where the
 * current listener gets onReceive or onFailed. The listener field is read only at delivery time,
 * so a destroy before then drops the answer.
 */
package com.jalreza.nativead;

import android.app.Activity;

import com.jalreza.common.Http;
import com.jalreza.common.Log;
import com.jalreza.common.endpoint.EndPointType;
import com.jalreza.common.endpoint.NativeAdEndPoint;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One native ad of a media's spot, asked of the ad server with the assets and text lengths wanted.
 */
public class BellevioNativeAd {

    /**
     * Timeout passed to Http for the ad request here, and by BellevioNativeAdResponse for its icon
     * and image downloads.
     */
    static final int TIMEOUT_SECONDS = 10;

    private final Activity activity;
    private final String media;
    private final int spot;
    private boolean icon;
    private boolean image;
    private int ctaLength;
    private int titleLength;
    private int descriptionLength;
    private BellevioNativeAdListener listener;

    public BellevioNativeAd(Activity activity, String media, int spot) {
        this.activity = activity;
        this.media = media;
        this.spot = spot;
    }

    public void setIcon(boolean icon) {
        this.icon = icon;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public void setCtaLength(int ctaLength) {
        this.ctaLength = ctaLength;
    }

    public void setTitleLength(int titleLength) {
        this.titleLength = titleLength;
    }

    public void setDescriptionLength(int descriptionLength) {
        this.descriptionLength = descriptionLength;
    }

    public void setListener(BellevioNativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Asks for one ad on a background thread; the listener hears onReceive or onFailed on the UI
     * thread.
     */
    public void getAd() {
        // LinkedHashMap keeps insertion order, so Http.makeURL gets the parameters in this order.
        // Unset settings go out as defaults: for example, icon false gives "0" and a length never
        // set gives "0".
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("media", media);
        params.put("spot", String.valueOf(spot));
        params.put("icon", icon ? "1" : "0");
        params.put("image", image ? "1" : "0");
        params.put("cta_length", String.valueOf(ctaLength));
        params.put("title_length", String.valueOf(titleLength));
        params.put("description_length", String.valueOf(descriptionLength));
        // Built before the thread starts, so the worker reads only final locals, and setter calls
        // made after getAd do not change this request.
        final String url = Http.makeURL(new NativeAdEndPoint().get(EndPointType.AD), params);
        final String ua = Http.getUA(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When the body is null, response stays null and the listener hears onFailed.
                String body = Http.getHttp(url, TIMEOUT_SECONDS, ua);
                BellevioNativeAdResponse response = null;
                try {
                    if (body != null) {
                        response = new BellevioNativeAdResponse(new JSONObject(body));
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged and also ends in onFailed, because response is
                    // still null.
                    Log.e(e);
                }
                // Copied to a final local so the UI-thread Runnable can capture it.
                final BellevioNativeAdResponse received = response;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the UI thread right before delivery, so a destroy that ran
                        // earlier silences the callback.
                        if (listener == null) {
                            return;
                        }
                        if (received == null) {
                            listener.onFailed();
                        } else {
                            listener.onReceive(received);
                        }
                    }
                });
            }
        }).start();
    }

    /** Drops the listener: an answer still on its way is not delivered. */
    public void destroy() {
        listener = null;
    }
}
