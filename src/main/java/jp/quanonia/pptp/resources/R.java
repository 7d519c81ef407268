package jp.quanonia.pptp.resources;

/**
 * リソースエントリ
 *
 */
public final class R {

    /**
     * ドローアブルリソースエントリ
     *
     */
    public static final class drawable {
        /**
         * 通知エリアに表示するアイコン
         */
        public static final int notification_icon = 0x7f06004f;
    }

}
