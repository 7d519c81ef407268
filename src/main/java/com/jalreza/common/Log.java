/*
 * Wraps android.util.Log so that every message goes out under one fixed tag, and the throwable
 * form also logs the stack trace.
 */
package com.jalreza.common;

/**
 * The SDK's log, written through android.util.Log under one tag.
 */
public class Log {

    public static final String TAG = "Bellevio";

    public static void d(String message) {
        // String.valueOf logs a null message as "null".
        android.util.Log.d(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        android.util.Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        android.util.Log.e(TAG, String.valueOf(message));
    }

    public static void e(Throwable throwable) {
        android.util.Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
