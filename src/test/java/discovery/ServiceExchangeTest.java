/*
 * Runs this JVM's Platform against a second platform that LoopbackExample starts as its own
 * process, and checks that each learns of the other. This side waits for the peer's ECHO service
 * to appear in its registrar. Closing the peer's input then makes the peer print what it learned,
 * and the peer must exit with 0.
 */
package discovery;

import app.core.platform.model.Device;
import device.runtime.Platform;
import device.runtime.PlatformConfig;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ServiceExchangeTest {
    /** Starts this process's platform, sharing its records with no earlier run. */
    public static Platform startPlatform() throws Exception {
        if (Platform.getInstance() == null) {
            // Set only around initialize and cleared afterwards, so the fresh temporary directory
            // affects just this platform.
            System.setProperty("discovery.records", Files.createTempDirectory("records").toString());
            Platform.initialize(new PlatformConfig(null));
            System.clearProperty("discovery.records");
        }
        // Runs on every call, so a later test gets the already initialized platform started again.
        Platform.getInstance().start();
        return Platform.getInstance();
    }

    @Test
    public void twoPlatformsFindEachOtherAndExchangeServices() throws Exception {
        Platform platform = startPlatform();
        // The peer is pointed at this platform's recordDir.
        Process peer = LoopbackExample.startPeer(platform.config.recordDir, "peer-B");
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.UTF_8));
            assertEquals("[peer-B] platform running with " + LoopbackExample.ECHO, out.readLine());
            Device peerB = LoopbackExample.waitForService(platform.registrar, LoopbackExample.ECHO, 20000);
            assertNotNull(peerB);
            assertEquals("peer-B", peerB.name);
            peer.getOutputStream().close();
            String learned = out.readLine();
            assertTrue(learned, learned.startsWith("[peer-B] learned by the exchange: " + WhisperLinkUtil.describe(WhisperLinkUtil.getLocalDevice(true)) + " offers [devicemanager"));
            assertEquals(0, peer.waitFor());
        } finally {
            peer.destroy();
            platform.stop();
        }
    }
}
