package com.jalreza.common;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The host's part in tests: listeners that record their calls, and the UI thread run until done. */
public final class TestHost {

    /** A listener that records each call as "method arg…" (int and String args, a reward's type and amount). */
    @SuppressWarnings("unchecked")
    public static <T> T recorder(Class<T> type, List<String> calls) {
        // Every interface method records itself and returns null, so this only suits methods
        // returning void or an object; a primitive return type would throw.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            StringBuilder call = new StringBuilder(method.getName());
            // args is null for a method without parameters.
            for (Object arg : args == null ? new Object[0] : args) {
                // Arguments of any other type are left out of the record.
                if (arg instanceof Integer || arg instanceof String) {
                    call.append(' ').append(arg);
                } else if (arg instanceof RewardItem) {
                    call.append(' ').append(((RewardItem) arg).getType()).append(' ').append(((RewardItem) arg).getAmount());
                }
            }
            calls.add(call.toString());
            return null;
        });
    }

    /** Runs the main looper until done holds (10 s at most). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms bound the wait at about 10 s; a timeout returns quietly and leaves
        // the failure to the caller's assertion.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs tasks posted just as done became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
