package zhang.kaifa.qecm.qyjg;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * Test harness: starts the portal server stand-in once, points the app at it (JVM proxy
 * properties and RsaU.PUCLIC_KEY) and waits for replies by idling the main looper.
 */
public class Harness {

    /** The seeded demo account (stubs/server/portal/seed.json). */
    public static final String USER = "demo";
    public static final String PASSWORD = "123456";

    private static PortalServer server;

    /**
     * Starts the stand-in on first use, or seeds its data anew, and points the app at it; returns it
     * (lastCode() etc.).
     */
    public static synchronized PortalServer start() throws Exception {
        if (server == null) {
            server = PortalServer.start();
        } else {
            server.reset();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Field key = Class.forName("zhang.kaifa.qecm.qyjg.encryption.RsaU").getDeclaredField("PUCLIC_KEY");
        key.setAccessible(true);
        key.set(null, server.publicKey());
        return server;
    }

    /** Saves the demo user's uid where the app keeps the signed-in user, as its sign-in does. */
    public static void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putString("uid", "1").commit();
    }

    /** Runs the main looper's due tasks every 50 ms until cond holds; AssertionError after timeoutMs. */
    public static void waitFor(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            Thread.sleep(50);
        }
    }
}
