package com.zalnezo.wallpapers.waves;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.function.BooleanSupplier;

/**
 * The replacement server from stubs/, started the way the README starts it, on the port that the
 * string server_url names; and waits on the main looper, where Volley answers.
 */
public final class TestSupport {

    static final int PORT = 8077;
    private static Process server;

    public static void startServer() throws Exception {
        server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/server/WallpaperServer.java", String.valueOf(PORT)).inheritIO().start();
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            try (Socket ignored = new Socket("localhost", PORT)) {
                return;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end || !server.isAlive()) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    public static void stopServer() throws InterruptedException {
        server.destroy();
        server.waitFor();
    }

    /**
     * The server for a whole test class, as its @ClassRule.
     */
    public static ExternalResource server() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                startServer();
            }

            @Override
            protected void after() {
                try {
                    stopServer();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
    }

    /**
     * Runs the main looper until the condition holds, for at most 20 seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Forgets the screens of earlier tests, which Robolectric leaves undestroyed: a change of night
     * mode would recreate them on a main looper that has been reset since.
     */
    public static void forgetEarlierScreens() {
        ((Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
    }
}
