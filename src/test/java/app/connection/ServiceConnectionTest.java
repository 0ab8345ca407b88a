/*
 * Starts a real Platform and builds a peer Device with two routes. Route "a" points at a loopback
 * port that has no listener, and route "b" points at the platform's unsecured inet port. The test
 * checks that a ServiceConnection to the device manager ends up on "b" and gets a real answer. It
 * then checks that the same peer with "b" excluded cannot connect and throws ServiceException.
 */
package app.connection;

import app.core.platform.model.Device;
import app.core.platform.model.DeviceManagerClient;
import app.core.platform.model.InetRoute;
import discovery.WhisperLinkUtil;
import com.whisperlink.sdk.exception.ServiceException;
import device.runtime.Platform;

import discovery.ServiceExchangeTest;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class ServiceConnectionTest {
    @Test
    public void refusedChannelFailsOverToTheNextOne() throws Exception {
        Platform platform = ServiceExchangeTest.startPlatform();
        try {
            int refused;
            // Binding port 0 gets a free port from the OS, and closing the socket at once leaves
            // that port with no listener, so a connect to it is refused.
            try (ServerSocket closed = new ServerSocket(0)) {
                refused = closed.getLocalPort();
            }
            String host = InetAddress.getLoopbackAddress().getHostAddress();
            Device peer = new Device();
            peer.uuid = "peer";
            peer.putRoute("a", new InetRoute(host, refused));
            peer.putRoute("b", new InetRoute(host, platform.localDevice.routes.get("inet").unsecuredPort));
            ServiceConnection<DeviceManagerClient, DeviceManagerClient> connection =
                    new ServiceConnection<>(peer, WhisperLinkUtil.deviceManagerDescription(), new DeviceManagerClient.Factory());
            try {
                // The listServices answer carries the platform's own uuid, which proves the call
                // reached the live device manager over the one route that has a listener.
                assertEquals(platform.localDevice.uuid, connection.connect().listServices().device.uuid);
                assertEquals("b", connection.getChannel());
            } finally {
                connection.close();
            }
            // Excluding the reachable channel leaves only the refused one.
            ServiceConnection<DeviceManagerClient, DeviceManagerClient> excluding =
                    new ServiceConnection<>(peer, WhisperLinkUtil.deviceManagerDescription(), new DeviceManagerClient.Factory(), Arrays.asList("b"));
            assertThrows(ServiceException.class, excluding::connect);
        } finally {
            // Stopped in finally so the platform's listening ports are released even when an
            // assertion fails.
            platform.stop();
        }
    }
}
