/*
 * Polling helpers for Robolectric tests whose results arrive through the main looper.
 */
package com.belvenor.jqgamesdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.Callable;

public class TestUtils {

    /** Runs the main looper, where the server's answers arrive, until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline; fail throws AssertionError, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs tasks posted to the main looper, where RetrofitUtils delivers replies, then
            // sleeps briefly so io-thread requests can progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static void awaitSize(final List<?> results, final int size) throws Exception {
        // Uses >= so that extra entries still count and a wait never stalls when more callbacks
        // arrived.
        await(() -> results.size() >= size);
    }
}
