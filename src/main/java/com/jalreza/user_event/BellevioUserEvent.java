/*
 * Collects the fields of one user-action event into two JSON objects and hands the finished event
 * to the tracker. Builder setters write fixed upper-case keys such as TITLE or PAYMENT_AMOUNT into
 * original, and caller-chosen keys into optional; build then adds EVENT and MEDIA_SYMBOL. The
 * media symbol and test mode are static, so setMediaSymbol must run before any build, and both
 * settings apply to every event in the process. BellevioUserEventTracker, in the same package,
 * reads original, optional and testMode directly.
 */
package com.jalreza.user_event;

import com.jalreza.common.Log;
import com.jalreza.common.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ユーザーアクションのイベント情報
 */
public final class BellevioUserEvent {

    /**
     * Read by BellevioUserEventTracker.trackEvent, which returns before timestamping or sending
     * while this is true; it does not stop events from being built.
     */
    protected static boolean testMode = false;
    /**
     * Shared by all events. It stays empty until setMediaSymbol succeeds, and build returns null
     * while it is still empty.
     */
    private static String MediaSymbol = "";
    /**
     * Holds the fixed-name fields from the Builder setters, plus EVENT and MEDIA_SYMBOL from build
     * and TIMESTAMP from the tracker; it is sent under the key default.
     */
    protected JSONObject original = new JSONObject();
    /**
     * Holds the caller-named fields from setParameter; it is sent next to original under the key
     * optional.
     */
    protected JSONObject optional = new JSONObject();

    /**
     * メディアシンボルを設定します。
     *
     * @param symbol メディアシンボル
     */
    public static void setMediaSymbol(String symbol) {

        // A symbol rejected by StringUtil.isEmpty is refused and the previous value is kept, so
        // this call can never clear a symbol that is already set.
        if (StringUtil.isEmpty(symbol)) {
            Log.e("not-null and blank can not be set to a symbol.");
            return;
        }
        MediaSymbol = symbol;
    }

    /**
     * メディアシンボルを取得します。
     *
     * @return メディアシンボル
     */
    public static String getMediaSymbol() {
        return MediaSymbol;
    }


    /**
     * Private, so instances only come from the Builder, which creates one per Builder.
     */
    private BellevioUserEvent() {
    }

    /**
     * Copies the symbol that is current at build time; changing it later does not touch events
     * already built.
     */
    private BellevioUserEvent setMediaSymbolToObject() {
        try {
            original.put("MEDIA_SYMBOL", BellevioUserEvent.getMediaSymbol());
        } catch (JSONException e) {
            Log.e(e);
        }
        return this;
    }

    /**
     * BellevioUserEventをテストモードに設定します。
     * テストモードの場合、BellevioUserEventTracker#trackEvent()でデータを送信しません。
     *
     * @param isTestMode テストモードの場合はtrue
     */
    public static void setTestMode(boolean isTestMode) {
        testMode = isTestMode;
    }

    /**
     * True only for a non-empty key made wholly of ASCII letters, digits, underscore or hyphen:
     * "user_id-2" passes, while "user id" fails on the space.
     */
    protected static boolean validKey(String key) {
        return (!StringUtil.isEmpty(key) && key.matches("^[\\w-]+$"));
    }

    /**
     * パラメータを設定します。
     */
    public final static class Builder {

        /**
         * One event per Builder: every setter mutates it and each build returns this same
         * instance, so setters called after build change an event already handed out.
         */
        private BellevioUserEvent event = new BellevioUserEvent();

        /**
         * ユーザーデータ「TITLE」の、タイトル情報を設定します。
         * ゲーム名など、アプリを特定できるタイトルを指定します。
         *
         * @param title タイトル情報
         * @return BellevioUserEvent.Builder
         */
        public Builder setTitle(String title) {
            Log.d("Title is " + title);
            try {
                // Like the other single-value setters, a second call replaces the earlier value
                // under the same key.
                event.original.put("TITLE", title);
            } catch (JSONException e) {
                Log.e(e);
            }

            return this;
        }

        /**
         * ユーザーデータ「EPISODE」のエピソードの進捗状況に関する情報を指定します。
         * チュートリアル０，チュートリアル２，　ストーリー２など、エピソードの進捗状況に
         * 関する情報を指定します。
         *
         * @param epidode エピソード進捗状況
         * @return bellevioUserEvent.Builder
         */
        public Builder setEpisode(int epidode) {
            Log.d("Episode is " + epidode);
            try {
                event.original.put("EPISODE", epidode);
            } catch (JSONException e) {
                Log.e(e);
            }

            return this;
        }

        /**
         * ユーザーデータ「USER_NAME」のユーザー名を設定します。
         * プレーヤーを特定できるユーザー名を指定してください。
         *
         * @param userName ユーザ名
         * @return bellevioUserEvent.Builder
         */
        public Builder setUserName(String userName) {
            Log.d("UserName is " + userName);
            try {
                event.original.put("USER_NAME", userName);
            } catch (JSONException e) {
                Log.e(e);
            }

            return this;
        }

        /**
         * ユーザーデータ「PAYMENT_RATE」に購入金額を設定します。
         * サーバー側で算出し、実際にユーザーが購入した時の支払い金額(円)を
         * 指定してください。 (消費税含む）
         *
         * @param paymentRate 購入した内容
         * @return bellevioUserEvent.Builder
         */
        public Builder setPaymentRate(String paymentRate) {
            Log.d("PaymentRate is " + paymentRate);
            try {
                event.original.put("PAYMENT_RATE", paymentRate);
            } catch (JSONException e) {
                Log.e(e);
            }

            return this;
        }

        /**
         * ユーザーデータ「PAYMENT_AMOUNT」に、購入したアイテムの合計金額を
         * 指定します。
         * サーバー側で算出し、実際にユーザーが購入した時に購入したアイテムの
         * 「合計額」を指定してください。
         *
         * @param paymentAmount 購入金額
         * @return bellevioUserEvent.Builder
         */
        public Builder setPaymentAmount(int paymentAmount) {
            Log.d("PaymentAmount is " + paymentAmount);
            try {
                event.original.put("PAYMENT_AMOUNT", paymentAmount);
            } catch (JSONException e) {
                Log.e(e);
            }

            return this;

        }

        /**
         * ユーザーデータ「CATEGORY」にアプリケーションのカテゴリ情報を指定します。
         * 「ゲーム」や「スポーツ」などのアプリ情報を指定してください。
         *
         * @param category アプリケーションのカテゴリ情報
         * @return bellevioUserEvent.Builder
         */
        public Builder setCategory(String category) {
            Log.d("category is " + category);
            // When StringUtil.isEmpty rejects the value, any CATEGORY set earlier is removed
            // instead of being replaced.
            if (StringUtil.isEmpty(category)) {

                event.original.remove("CATEGORY");

            } else {

                try {
                    // Both overloads store CATEGORY as an array, even for a single value, so the
                    // server sees the same shape either way.
                    JSONArray array = new JSONArray();
                    array.put(category);
                    event.original.put("CATEGORY", array);
                } catch (JSONException e) {
                    Log.e(e);
                }
            }
            return this;
        }

        /**
         * ユーザーデータ「CATEGORY」にアプリケーションのカテゴリ情報を指定します。
         * 「ゲーム」や「スポーツ」などのアプリ情報を指定してください。
         *
         * @param category アプリケーションのカテゴリ情報
         * @return bellevioUserEvent.Builder
         */
        public Builder setCategory(List<String> category) {
            Log.d("categocy is " + category);
            try {
                JSONArray array = new JSONArray();
                // Entries rejected by StringUtil.isEmpty are skipped, so ["game", ""] stores
                // ["game"]; if nothing remains, CATEGORY is removed rather than stored as an empty
                // array.
                for (String s : category) {
                    if (!StringUtil.isEmpty(s)) {
                        array.put(s);
                    }
                }

                if (array.length() <= 0) {
                    Log.d("category is null value.");
                    event.original.remove("CATEGORY");
                } else {
                    event.original.put("CATEGORY", array);
                }
            } catch (JSONException e) {
                Log.e(e);
            }

            return this;
        }

        /**
         * ユーザーデータ「INSTALL_DATETIME」に、アプリのインストール日時を設定します。
         * アプリを最初に起動した時間等を指定してください。
         *
         * @param date アプリのインストール時間
         * @return bellevioUserEvent.Builder
         */
        public Builder setInstallDatetime(Date date) {
            // A null date removes any INSTALL_DATETIME set earlier rather than storing null.
            if (date == null) {
                Log.e("setInstallDatetime argment is not arrow null.");
                event.original.remove("INSTALL_DATETIME");
            } else {

                // The date is formatted in Asia/Tokyo time, with the zone offset appended straight
                // after the seconds (Z gives a form like +0900). This matches the TIMESTAMP format
                // the tracker writes.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));

                try {
                    event.original.put("INSTALL_DATETIME", simpleDateFormat.format(date));
                } catch (JSONException e) {
                    Log.e(e);
                }
            }
            return this;
        }

        /**
         * 任意のパラメータを設定します。
         * 　キーには英数字と”-“と”_”のみ許可してください。その他のキーを設定するとJSONObjectの設定に失敗します。
         *
         * @param key   キー（英数字と”-“と”_”のみ許可）
         * @param value 任意の設定値
         * @return BellevioUserEvent.Builder
         */
        public Builder setParameter(String key, String value) {
            // An invalid key is logged and its value dropped; the Builder is still returned, so
            // the chain continues.
            if (!validKey(key)) {
                Log.e("Invalid key :" + key + ".input value "
                        + "[ " + value + " ] is not set. Please set Alphanumeric, - and _");
            } else {
                try {
                    // Optional keys are not checked against the fixed names in original, because
                    // the two objects are sent separately.
                    event.optional.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        /**
         * 任意のパラメータを設定します。
         * 　キーには英数字と”-“と”_”のみ許可してください。その他のキーを設定するとJSONObjectの設定に失敗します。
         *
         * @param key   キー（英数字と”-“と”_”のみ許可）
         * @param value 任意の設定値
         * @return BellevioUserEvent.Builder
         */
        public Builder setParameter(String key, int value) {
            if (!validKey(key)) {
                Log.e("Invalid key :" + key + ".input value "
                        + "[ " + value + " ] is not set. Please set Alphanumeric, - and _");
            } else {
                try {
                    event.optional.put(key, value);
                } catch (JSONException e) {
                    Log.e(e);
                }
            }
            return this;
        }

        /**
         * 任意のパラメータを設定します。
         * 　キーには英数字と”-“と”_”のみ許可してください。その他のキーを設定するとJSONObjectの設定に失敗します。
         *
         * @param key   キー（英数字と”-“と”_”のみ許可）
         * @param value 任意の設定値
         * @return BellevioUserEvent.Builder
         */
        public Builder setParameter(String key, boolean value) {
            if (!validKey(key)) {
                Log.e("Invalid key :" + key + ".input value "
                        + "[ " + value + " ] is not set. Please set Alphanumeric, - and _");
            } else {
                try {
                    event.optional.put(key, value);
                } catch (JSONException e) {
                    Log.e(e);
                }
            }
            return this;
        }

        /**
         * パラメータを設定時に使用します。
         *
         * @param eventName ユーザーデータ「EVENT」で、独自にユーザーのアクションを識別する為の文字列（"StartGame", "Login", "Tutorial-1" など）を指定してください。
         * @return BellevioUserEvent
         */
        public BellevioUserEvent build(String eventName) {

            // This is checked before anything else, so without a media symbol no event is produced
            // and the tracker only logs the null.
            if (StringUtil.isEmpty(MediaSymbol)) {
                Log.e("Media Symbol is not set.\nPlease set with setMediaSymbol()");
                return null;
            }

            // A missing event name is only logged. The event is still returned, with no EVENT key
            // unless an earlier build on this Builder stored one.
            if (StringUtil.isEmpty(eventName)) {
                Log.e("Event has not been set.");
            } else {
                try {
                    event.original.put("EVENT", eventName);
                } catch (JSONException e) {
                    Log.e(e);
                }
            }

            return event.setMediaSymbolToObject();

        }

        /**
         * Builds with an empty name, which takes the logged missing-name branch above.
         */
        public BellevioUserEvent build() {
            return build("");
        }

    }

}
