/*
 * Sends a built BellevioUserEvent to the user-event endpoint as one HTTP GET. trackEvent stamps
 * the event with TIMESTAMP, wraps original and optional under default and optional, and encrypts
 * that JSON inside the Google Play ID callback. getUrl then adds app, device, locale, network and
 * SIM carrier data as query parameters. Nothing is sent for a null event, below Jelly Bean, in
 * test mode, or when the Play ID comes back empty.
 */
package com.jalreza.user_event;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.jalreza.common.Cipher;
import com.jalreza.common.GooglePlayId;
import com.jalreza.common.Http;
import com.jalreza.common.Log;
import com.jalreza.common.Network;
import com.jalreza.common.StringUtil;
import com.jalreza.common.endpoint.EndPoint;
import com.jalreza.common.endpoint.EndPointType;
import com.jalreza.common.endpoint.UserEventEndPoint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class BellevioUserEventTracker {

    /**
     * Only its AD entry is used, as the base URL for the tracking request.
     */
    private static EndPoint endPoint = new UserEventEndPoint();
    /**
     * Passed with DIGEST and IV to Cipher.encodeAES to encrypt the event JSON.
     */
    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final String DIGEST = "YOUR_AES_KEY";
    private static final String IV = "YOUR_AES_IV";

    private static final String uid_type = "google";

    private BellevioUserEventTracker() {
    }

    /**
     * Holds the single instance, which is created when getInstance first loads this class.
     */
    private static class BellevioUserEventTrackerHolder {
        private static final BellevioUserEventTracker INSTANCE = new BellevioUserEventTracker();
    }

    /**
     * イベントを暗号化し、Google Play IDを付けてサーバーへ送信します。
     *
     * @param context         コンテキスト
     * @param bellevioUserEvent 送信するイベント
     */
    public void trackEvent(Context context, BellevioUserEvent bellevioUserEvent) {

        // bellevioUserEventがnullは異常値なのでここで処理しない。
        if (bellevioUserEvent == null) {
            Log.e("Unable to send data. event is null.");
            return;
        }

        //  Android4.0は扱わない。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Log.i("Not supported under Android 4.1.");
            return;
        }

        if (BellevioUserEvent.testMode) {
            Log.i("BellevioUserEvent is Test Mode. Data will not be sent to the server.");
            return;
        }

        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));

        try {
            // Written into the event itself, so tracking the same event again overwrites its
            // TIMESTAMP with the new send time.
            bellevioUserEvent.original.put("TIMESTAMP", simpleDateFormat.format(date));
        } catch (JSONException e) {
            Log.e(e);
        }

        final HashMap<String, JSONObject> jsonMap = new HashMap<>();
        jsonMap.put("default", bellevioUserEvent.original);
        jsonMap.put("optional", bellevioUserEvent.optional);

        // Serialized as {"default": {...original}, "optional": {...optional}}.
        final JSONObject outputJson = new JSONObject(jsonMap);
        Log.d("JSON : " + outputJson.toString());

        // Read before the Play ID lookup and passed as the user agent for the HTTP request.
        final String _UA = Http.getUA(context);
        GooglePlayId.getGooglePlayId(context, new GooglePlayId.GooglePlayIdListenner() {
            @Override
            public void returnGooglePlayId(String playid) {
                // If encoding throws, this stays empty and the request still goes out with an
                // empty udata value.
                String enc_Json = "";
                try {
                    enc_Json = Cipher.encodeAES(
                            outputJson.toString(),
                            DIGEST,
                            IV,
                            ALGORITHM
                    );
                } catch (Exception e) {
                    Log.e(e);
                }

                // An empty Play ID is treated as an opt-out, and nothing is sent.
                if (StringUtil.isEmpty(playid)) {
                    Log.i("User is Optouted. bellevio SDK not send to UserData");
                } else {
                    String trackUrl = getUrl(context, enc_Json, playid);
                    Log.d("track URL: "+ trackUrl);
                    Http.getHttp(trackUrl, 10, _UA);
                }
            }

        });
    }

    private String getUrl(Context context, String enc_Json, String playid) {

        HashMap<String, String> queryMap = new HashMap<>();

        PackageManager packageManager = context.getPackageManager();
        try {
            // If the package lookup fails, app_ver is simply left out of the query.
            queryMap.put("app_ver", packageManager.getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            Log.e(e);
        }

        queryMap.put("udata", enc_Json);
        queryMap.put("origin", context.getPackageName());

        queryMap.put("uid_type", uid_type);
        queryMap.put("sdk_ver", String.valueOf(21304));
        queryMap.put("osv", android.os.Build.VERSION.RELEASE);
        queryMap.put("device", Build.MODEL);
        queryMap.put("locale", Locale.getDefault().getLanguage());
        queryMap.put("ua", Http.getUA(context));
        queryMap.put("connt", Network.getNetworkEnvName(context));

        // uid carries the Play ID, and uid_type names its kind.
        queryMap.put("uid", playid);

        // SIMが利用可能な場合のみ、キャリア情報(mcc, mnc)を付与する。
        try {
            // A SecurityException in this block only skips mcc and mnc; the URL is still built.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                String simOperator = telephonyManager.getSimOperator();
                if (!StringUtil.isEmpty(simOperator)) {
                    // The first three digits become mcc and the rest become mnc, each passed
                    // through parseInt, so an operator "12305" gives mcc 123 and mnc 5.
                    queryMap.put("mcc", String.valueOf(Integer.parseInt(simOperator.substring(0, 3))));
                    queryMap.put("mnc", String.valueOf(Integer.parseInt(simOperator.substring(3, simOperator.length()))));
                }
            }
        } catch (SecurityException e) {
        }

        return Http.makeURL(endPoint.get(EndPointType.AD), queryMap);
    }

    /**
     * Returns the same instance on every call.
     */
    public static BellevioUserEventTracker getInstance() {
        return BellevioUserEventTracker.BellevioUserEventTrackerHolder.INSTANCE;
    }

}
