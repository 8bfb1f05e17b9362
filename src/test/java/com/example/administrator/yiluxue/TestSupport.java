package com.example.administrator.yiluxue;

import org.robolectric.shadows.ShadowLooper;

import java.net.Socket;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the server stand-in (stubs/server) once per JVM on 127.0.0.1:443 and waits for the replies
 * that xUtils hands to the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void startServer() throws Exception {
        try (Socket ignored = new Socket("127.0.0.1", 443)) {
            return;
        } catch (java.io.IOException notRunning) {
            StubServer.start("target/stub.p12", 443, "stubs/server/seed.json");
        }
    }

    /** Idles the main looper until the condition holds (at most 15 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
