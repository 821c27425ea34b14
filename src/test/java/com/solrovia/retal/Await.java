/*
 * Polls a condition while advancing the main looper in 50 ms steps and sleeping 20 ms between
 * checks, so other threads can make progress. It returns whether the condition held before the
 * deadline, with one last check after it passes.
 */
package com.solrovia.retal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Lets the main looper, real AsyncTask threads and the server replacement run until a condition holds. */
public final class Await {
    private Await() {
    }

    public static boolean until(BooleanSupplier condition) {
        return until(condition, 20000);
    }

    /**
     * A condition that is always false, as callers pass with () -> false, turns this into a plain
     * wait that keeps the looper running for the given milliseconds.
     */
    public static boolean until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Sets the interrupt flag again for the caller and gives up at once with false.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }
}
