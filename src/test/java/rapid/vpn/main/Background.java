/*
 * Helpers for tests whose results come from other threads, from lazily created singletons or from
 * an HTTP server. await and runAndJoin bound their waits at 15 s. reset clears static instance
 * fields by reflection. serve starts a loopback HTTP server and repoints ServerUrls at it, so
 * later app requests reach it.
 */
package rapid.vpn.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import rapid.vpn.main.net.config.ServerUrls;

/** Waits for the app's worker threads, resets its singletons, and serves canned replies. */
public final class Background {

    private Background() {
    }

    /** Polls the condition, running the main looper between polls; fails after 15 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Each pass idles the main looper so that posted callbacks can run, then checks the 15 s
        // deadline, then sleeps 20 ms before the condition is tested again.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("background work did not finish");
            }
        }
    }

    /** Runs the call and waits for the plain threads ("Thread-n") it started to end. */
    public static void runAndJoin(Runnable call) throws InterruptedException {
        // The set of live threads is captured before the call, so only threads the call creates
        // are joined.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        call.run();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only threads with the default "Thread-n" name are joined, each for up to 15 s. Named
            // or pooled threads the call starts are not awaited, and a join that times out returns
            // without an error.
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                t.join(15000);
            }
        }
    }

    /** Drops the lazily made singletons so the next getInstance() starts clean. */
    public static void reset(Class<?>... singletons) throws Exception {
        for (Class<?> c : singletons) {
            // Each class must declare a field named instance, or getDeclaredField throws
            // NoSuchFieldException; set(null, null) works only because that field is static.
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** A loopback server giving every request the same reply, with ServerUrls pointed at it. */
    public static HttpServer serve(String reply) throws Exception {
        // Port 0 lets the operating system pick a free port, which is read back from getAddress
        // when the base URL is built.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            ex.getRequestBody().readAllBytes();
            // The length is the byte count of the UTF-8 encoding, not the character count, so
            // non-ASCII replies still match the declared length.
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        http.start();
        // The ServerUrls singleton keeps this URL until something else sets it, and the caller is
        // responsible for stopping the returned server.
        ServerUrls.getInstance().setBaseUrl("http://127.0.0.1:" + http.getAddress().getPort());
        return http;
    }
}
