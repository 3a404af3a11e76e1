package com.nd.tq.association;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.talnerio.TalneRio;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;

/** Base of the app's tests: the backend replacement runs in this JVM, the app under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static boolean backendUp;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (!backendUp) {
            Backend.start();
            backendUp = true;
        }
    }

    /** Runs the main looper, with the clock, until cond holds; the network works on its own threads. */
    public static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Collects the events of one type that are posted on the app's bus. */
    public static class Events<T> {
        public final List<T> got = new ArrayList<>();
        private final Class<T> type;

        public Events(Class<T> type) {
            this.type = type;
            TalneRio.getInstance().register(this);
        }

        public void onEventMainThread(Object event) {
            if (type.isInstance(event)) got.add(type.cast(event));
        }

        private int taken;

        /** The next event not yet taken, waiting for it if need be. */
        public T await() {
            waitFor(type.getSimpleName(), () -> got.size() > taken);
            return got.get(taken++);
        }
    }
}
