/*
 * Ad view that points the base ad view at an RTB endpoint. It stores media, spot and the app's
 * package name, and getUrl builds the request URL from them. It can be built from code with media
 * and spot, or inflated from layout XML. In the XML case, the attributes media and spot, plus
 * optional center and interval, are read first.
 */
package com.jalreza.webview.rtb;

import android.content.Context;
import android.util.AttributeSet;

import com.jalreza.ad.BaseAdView;
import com.jalreza.common.Http;
import com.jalreza.common.Log;

import java.util.Random;

public class RtbView extends BaseAdView {

    private String media;
    private String spot;

    /**
     * The host app's package name, sent URL-encoded as the origin parameter.
     */
    private String origin;

    public RtbView(Context context, String media, int spot) {
        super(context);
        init(context, media, spot);
    }

    public RtbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * layout.xmlからのコンストラクタ処理
     */
    private void init(Context context, AttributeSet attrs) {
        String media = null;
        int spot = 0;
        if (attrs != null) {
            media = attrs.getAttributeValue(null, "media");
            String spotStr = attrs.getAttributeValue(null, "spot");
            // A missing or empty media or spot returns before the second init runs, so media, spot
            // and origin all stay null.
            if (media == null || media.length() == 0 || spotStr == null
                    || spotStr.length() == 0) {
                Log.e("RtbView media param err");
                return;
            }
            try {
                spot = Integer.parseInt(spotStr);
            } catch (Exception e) {
                Log.e("RtbView spot param err");
                return;
            }

            String center = attrs.getAttributeValue(null, "center");
            if (center != null) {
                try {
                    // Boolean.parseBoolean does not throw; any value other than "true", in any
                    // letter case, gives false.
                    boolean centerFlag = Boolean.parseBoolean(center);
                    setCenter(centerFlag);
                } catch (Exception e) {
                    Log.e("RtbView center param err");
                }
            }

            String interval = attrs.getAttributeValue(null, "interval");
            if (interval != null) {
                try {
                    long intervalValue = Long.parseLong(interval);
                    setInterval(intervalValue);
                } catch (Exception e) {
                    // A non-numeric interval is logged and the interval stays 0.
                    Log.e("RtbView interval param err");
                }
            }
        }

        // Also reached when attrs is null, which gives media null and spot 0.
        init(context, media, spot);
    }

    private void init(Context context, String media, int spot) {
        Log.i("RtbView init");
        this.media = media;
        this.spot = Integer.toString(spot);
        this.origin = context.getPackageName();
    }

    /**
     * stop and start only delegate. Redeclaring them in this package lets RTBMediationAdapter,
     * which is in the same package, call them.
     */
    @Override
    protected void stop() {
        super.stop();
    }

    @Override
    protected void start() {
        super.start();
    }

    /**
     * 広告Urlを作成する
     *
     * @param uid 付加するユーザーID (null なら付加しない)
     * @return 広告Url
     */
    @Override
    protected String getUrl(String uid) {

        // AdStir広告Url作成
        StringBuilder url = new StringBuilder();
        url.append("https://rtb.ad-stir.com/rtb/");

        // パラメータを付加
        url.append("?app_id=").append(Http.encodeURIComponent(media));
        // spot is the decimal string of an int, so it is appended without encoding.
        url.append("&ad_space_no=").append(spot);
        url.append("&platform=").append("app");
        url.append("&origin=").append(Http.encodeURIComponent(origin));
        // The id and uid parameters are added only when a user ID is given.
        if (uid != null) {
            url.append("&id=").append("google");
            url.append("&uid=").append(Http.encodeURIComponent(uid));
        }

        // nextInt(Integer.MAX_VALUE - 1) yields a value from 0 to Integer.MAX_VALUE - 2, so each
        // URL ends with a changing value.
        url.append("&h=").append(new Random().nextInt(Integer.MAX_VALUE - 1));
        return url.toString();
    }
}
