package jp.quanonia.pptp;

/**
 * Manifestエントリ
 *
 */
public final class Manifest {
    
    /**
     * パーミッションエントリ。
     *
     */
    public static final class permission {
        /**
         * プッシュ通知用エントリ。
         */
        public static final String C2D_MESSAGE = "jp.quanonia.pptp.permission.C2D_MESSAGE";
    }
    
}
