package com.app.micaihu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.micaihu.tracking.AppConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import server.LocalServer;

/** The local server the tests run against, and waiting for background work. */
public final class TestSupport {
    private static LocalServer server;

    /** The local server, started once; AppConfig.apiBase points at it. */
    public static LocalServer server() {
        try {
            if (server == null) {
                server = LocalServer.start(0);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        AppConfig.apiBase = server.baseUrl();
        return server;
    }

    /** Runs the main looper, where background work delivers, until done holds; fails after 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
