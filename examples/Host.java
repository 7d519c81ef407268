import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * The host's share of every example: it prints what came back, and waits for the SDK's background
 * work while running the main looper (paused under Robolectric), as an app's UI thread would.
 */
final class Host {

    private Host() {
    }

    static void print(String line) {
        System.out.println("[example] " + line);
    }

    /** Runs the main looper until done holds, for at most 20 seconds. */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // The main looper stays paused under Robolectric, so posted work runs only when idled
            // here, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // The pause gives the SDK's background threads time to finish between checks.
            Thread.sleep(20);
        }
    }
}
