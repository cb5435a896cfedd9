/*
 * Shared test helper used by every test that talks to the app's server. start() launches the
 * server process at most once per JVM, points the app at it through the globe.server property, and
 * resets its stored state on each call. call and requests talk to it directly over HTTP, and await
 * pumps the main looper while the app's background threads work.
 */
package com.Talribex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Starts the server stand-in (stubs/server.py) once for the test run, points the app at it, and
 * lets tests wait for the app's background work and read what the stand-in stored.
 */
public final class StubServer {
    /**
     * The port comes from the stub.port property, 8765 by default; BASE ends without a slash, as
     * GlobeToyotaConstants.server needs.
     */
    public static final int PORT = Integer.getInteger("stub.port", 8765);
    public static final String BASE = "http://127.0.0.1:" + PORT;

    private StubServer() {
    }

    /** Starts the stand-in unless it already answers, points the app at it and resets it. */
    public static synchronized void start() throws Exception {
        // Set even when the server is already running, so each new test environment is pointed at
        // it.
        System.setProperty("globe.server", BASE);
        // A port that accepts connections means a server started earlier in this JVM is reused.
        if (!answers()) {
            // Needs python3 on the PATH and the project root as the working directory, since both
            // paths are relative; output goes to target/stub-server.log.
            final Process process = new ProcessBuilder("python3", new File("stubs/server.py").getAbsolutePath(),
                    String.valueOf(PORT)).redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
            // The process is ended when the JVM exits, not after each test.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // Waits up to 15 s, failing at once if the process dies first.
            long end = System.currentTimeMillis() + 15000;
            while (!answers()) {
                if (System.currentTimeMillis() > end || !process.isAlive()) {
                    throw new IllegalStateException("stub server did not start, see target/stub-server.log");
                }
                Thread.sleep(100);
            }
        }
        // Runs on every start, so no test sees requests or state from an earlier one.
        call("POST", "/stub/reset");
    }

    private static boolean answers() {
        // Only opens and closes a TCP connection; no HTTP is spoken.
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The requests of one kind that the stand-in stored, oldest first. */
    public static JSONArray requests(String kind) throws Exception {
        // Example: kind "weather" asks for /stub/requests?kind=weather and returns its "requests"
        // array.
        return new JSONObject(call("GET", "/stub/requests?kind=" + kind)).getJSONArray("requests");
    }

    public static String call(String method, String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(BASE + path).openConnection();
        conn.setRequestMethod(method);
        // Status 400 and above read the error stream, so the body is returned instead of an
        // exception; the status itself is not passed back.
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString("UTF-8");
    }

    /** Runs the main looper until the condition holds, while the app's background threads work. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs the main-looper tasks that are due, which is where onPostExecute callbacks run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // A real 20 ms pause lets background threads progress; the 15 s deadline is also real
            // time.
            Thread.sleep(20);
        }
    }
}
