/*
 * Starts PlatformManager against a real loopback port, set through the discovery.port system
 * property, and stores records in a temporary folder. It binds and unbinds Events listeners and
 * checks that the host accepts connections only between the first bind and the last unbind. It
 * also checks the failure path while the port is taken and an unbind made while the start is
 * pending. The properties are cleared in finally so that later tests do not inherit them.
 */
package device.core.platform;

import android.app.Application;

import device.util.TaskRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlatformManagerTest {
    @Rule
    public TemporaryFolder records = new TemporaryFolder();

    /**
     * Callbacks arrive on other threads, so they are queued as strings; next() waits up to ms and
     * returns null if nothing arrives.
     */
    static class Events implements PlatformListener {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        public void onSuspended() {
            events.add("suspended");
        }

        public void onEvent(int eventId) {
            events.add("event " + eventId);
        }

        public void onError(int errorCode) {
            events.add("error " + errorCode);
        }

        public void onConnected() {
            events.add("connected");
        }

        String next(long ms) throws InterruptedException {
            return events.poll(ms, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void firstBindStartsTheHostAndLastUnbindStopsIt() throws Exception {
        // Port 0 lets the system pick a free port. Holding it open makes every start attempt fail
        // until it is closed.
        ServerSocket busy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        int port = busy.getLocalPort();
        System.setProperty("discovery.port", String.valueOf(port));
        System.setProperty("discovery.records", records.getRoot().getPath());
        try {
            PlatformManager manager = new PlatformManager(null);
            Application context = RuntimeEnvironment.getApplication();
            Events first = new Events();
            Events second = new Events();
            // While the port is taken all three tries to start fail.
            assertTrue(manager.bindSdk(context, first));
            assertEquals("error 1", first.next(10000));
            assertEquals(PlatformManager.PlatformState.STOPPED, manager.state);
            // Unbinding after a failed start still succeeds.
            assertTrue(manager.unbindSdk(first));

            busy.close();
            assertTrue(manager.bindSdk(context, first));
            assertTrue(manager.bindSdk(context, second));
            assertEquals("connected", first.next(10000));
            assertEquals("connected", second.next(10000));
            assertTrue(manager.unbindSdk(first));
            // With the second listener still bound the host keeps accepting.
            assertTrue(accepts(port));
            assertTrue(manager.unbindSdk(second));
            // Stopping completes asynchronously, so the port is polled every 50 ms for up to 10 s
            // until it refuses.
            long end = System.currentTimeMillis() + 10000;
            while (accepts(port) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertTrue(!accepts(port));
            // No callback follows the stop; poll(0) for the second listener returns at once, after
            // the first has already waited 200 ms.
            assertNull(first.next(200));
            assertNull(second.next(0));
            // Unbinding a listener that is not bound throws IllegalArgumentException.
            assertThrows(IllegalArgumentException.class, () -> manager.unbindSdk(first));

            // An unbind while the start task runs leaves the platform stopped; the next bind starts it again.
            synchronized (manager.lock) {
                // Holding manager.lock keeps the start task from going ahead until the unbind
                // below has run.
                assertTrue(manager.bindSdk(context, first));
                assertTrue(manager.unbindSdk(first));
            }
            CountDownLatch done = new CountDownLatch(1);
            // The test posts a task to TaskRunner and waits for it before reading the state.
            TaskRunner.post("test", done::countDown);
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertEquals(PlatformManager.PlatformState.STOPPED, manager.state);
            assertTrue(manager.bindSdk(context, first));
            assertEquals("connected", first.next(10000));
            assertTrue(accepts(port));
            assertTrue(manager.unbindSdk(first));
        } finally {
            busy.close();
            System.clearProperty("discovery.port");
            System.clearProperty("discovery.records");
        }
    }

    /**
     * Returns true only if a TCP connect to the port succeeds; try-with-resources closes the
     * socket at once.
     */
    private static boolean accepts(int port) {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
