package standin;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Starts the stand-in server (stubs/standin/StandInServer) as its own JVM process, once per test
 * JVM: a JDK HTTPS server inside the Robolectric sandbox would meet its Conscrypt provider. The
 * setting (target/hosts, target/standin-trust.jks in surefire's argLine) points the app at it.
 * Its output goes to target/standin.log; it stops when this JVM ends.
 */
public final class StandIn {
    private StandIn() {
    }

    public static synchronized void ensureStarted() throws Exception {
        // Anything already accepting on port 443 is taken as the server and reused. synchronized
        // keeps two test threads from both launching one.
        if (answers()) return;
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The server reads and writes JSON with org.json: the copy in android-all, on this JVM's class path.
        String json = StandIn.class.getClassLoader().getResource("org/json/JSONObject.class").getPath();
        // The URL path looks like file:/…/android-all.jar!/org/json/JSONObject.class; the part
        // before '!' is the jar's file URI, which is turned here into a file path. A class loaded
        // from a directory has no '!', and substring then throws.
        String classPath = new File("target/classes").getAbsolutePath() + File.pathSeparator + Path.of(URI.create(json.substring(0, json.indexOf('!'))));
        // These paths are relative to the working directory, so the tests must run from the
        // directory that holds target and stubs. The server's stderr goes into the same log.
        Process server = new ProcessBuilder(java, "-cp", classPath, "standin.StandInServer",
                "target/standin.jks", "stubs/standin/content.json").redirectErrorStream(true).redirectOutput(new File("target/standin.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // At most 200 rounds of 50 ms, which is about 10 s of sleep plus up to 200 ms for each
        // refused connect. The loop stops early if the process has died.
        for (int i = 0; i < 200 && !answers(); i++) {
            if (!server.isAlive()) throw new IllegalStateException("stand-in server exited with " + server.exitValue());
            Thread.sleep(50);
        }
        if (!answers()) throw new IllegalStateException("stand-in server does not answer on 127.0.0.1:443");
    }

    /** The server's records (views, surveys, online, completions, answeredDevices) as JSON text. */
    public static String records() throws IOException {
        return call(new Request.Builder().url("https://api.media-app.example/_records").build());
    }

    public static void clearRecords() throws IOException {
        call(new Request.Builder().url("https://api.media-app.example/_records").delete().build());
    }

    /**
     * Runs the main looper until the condition holds (fetches finish on background threads and
     * report on the main looper); fails after 20 s.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 50 ms give the 20 s. Idling first runs whatever the fetches have posted
        // before each check.
        for (int i = 0; i < 400; i++) {
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in 20 s");
    }

    private static String call(Request request) throws IOException {
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            // Only tests that the port accepts a connection within 200 ms; any IOException counts
            // as not answering.
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
