/*
 * Exercises DiscoveryManager against a real Registrar and two FakeExplorers put into the
 * process-wide ExplorerRegistry, one of which throws from every call but shutdown. setUp also
 * hangs a callback on the registrar that writes each serviceAdded or serviceLost into events as a
 * line such as "added open on peer". The tests compare explorer call logs, DeviceRegistry contents
 * and those lines with exact lists, so a change in which calls happen, or in their order, fails
 * here. tearDown removes the explorers because the registry singleton outlives each test.
 */
package discovery;

import app.core.platform.model.Device;
import app.core.platform.model.InetRoute;
import app.core.platform.model.ServiceDescription;
import app.core.platform.runtime.services.ExplorerRegistry;
import app.sdk.core.model.DeviceType;
import app.sdk.core.model.RegistrarCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class DiscoveryManagerTest {
    private final FakeExplorer good = new FakeExplorer("good", false);
    private final FakeExplorer bad = new FakeExplorer("bad", true);
    private final List<String> events = new ArrayList<>();
    private Registrar registrar;
    private DiscoveryManager manager;

    @Before
    public void setUp() {
        ExplorerRegistry.getInstance().explorers.put(bad.id, bad);
        ExplorerRegistry.getInstance().explorers.put(good.id, good);
        registrar = new Registrar();
        manager = new DiscoveryManager(registrar, registrar.updates);
        registrar.callbacks.add(new RegistrarCallback() {
            public void serviceAdded(Device device, ServiceDescription service, String explorerId) {
                events.add("added " + service + " on " + device.uuid);
            }

            public void serviceLost(Device device, ServiceDescription service, String explorerId) {
                events.add("lost " + service + " on " + device.uuid);
            }
        });
    }

    @After
    public void tearDown() {
        ExplorerRegistry.getInstance().explorers.remove(good.id);
        ExplorerRegistry.getInstance().explorers.remove(bad.id);
    }

    @Test
    public void explorerCallsReachEveryExplorerAndReportTheFailingOne() {
        manager.start();
        assertEquals(Arrays.asList("start"), good.calls);
        // The start of bad throws, and the manager then shuts it down. FakeExplorer.shutdown never
        // throws, so the log ends there and bad is left out of getExplorerIds.
        assertEquals(Arrays.asList("start", "shutdown"), bad.calls);
        assertEquals(Arrays.asList("good"), manager.getExplorerIds());

        // Put back so that startSearch reaches bad again. The call still runs good's search, as
        // good's log shows, and then fails with a message naming the failing ids in brackets;
        // FakeExplorer's own message is "bad fails", without brackets.
        ExplorerRegistry.getInstance().explorers.put(bad.id, bad);
        IllegalStateException failure = assertThrows(IllegalStateException.class, () -> manager.startSearch(null, true));
        assertTrue(failure.getMessage(), failure.getMessage().contains("[bad]"));
        // The returned set holds the ids that could not be marked: bad, whose markDiscoverable
        // throws, and missing, which was never put into the registry.
        assertEquals(new HashSet<>(Arrays.asList("bad", "missing")),
                manager.markExplorers(Arrays.asList("good", "bad", "missing"), true));
        // Reaches good as "record device", so the update handed to addDiscoveryRecord is named
        // device.
        manager.reAnnounceDiscoveryRecords(true);
        manager.stopSearch(Arrays.asList("good"));
        assertEquals(Arrays.asList("start", "search", "discoverable", "record device", "stopSearch"), good.calls);
        assertEquals(new HashSet<>(Arrays.asList(good)), manager.getExplorersOfType("good"));
    }

    @Test
    public void devicesAndServicesReachTheRegistryAndTheCallbacks() {
        DeviceRegistry registry = registrar.deviceRegistry;
        Device peer = device("peer");
        ServiceDescription open = new ServiceDescription("open");
        ServiceDescription localOnly = new ServiceDescription("local-only");
        localOnly.accessLevel = 1;
        // The local device itself is not taken as found, while a new peer is.
        assertFalse(manager.deviceFound(good, WhisperLinkUtil.getLocalDevice(true)));
        assertTrue(manager.deviceFound(good, peer));
        manager.serviceAdded(good, open, peer);
        // Stored, as the count of 2 below shows, yet the expected events hold no "added
        // local-only". Only its loss reaches the callback, when deviceLost drops the whole device.
        manager.serviceAdded(good, localOnly, peer);
        assertEquals(2, registry.getServices("peer").size());
        manager.serviceLost(good, open, peer);
        manager.deviceLost(good, peer);
        assertNull(registry.getServices("peer"));

        // A WhisperCast device seen again under a new uuid with the same CDS id takes its services along.
        Device cast = device("cast-1");
        cast.cdsId = "CDS-7";
        cast.kind = DeviceType.Kind.WHISPERCAST;
        manager.deviceFound(good, cast);
        manager.serviceAdded(good, new ServiceDescription("screen"), cast);
        Device renewed = device("cast-2");
        // Differs from CDS-7 only in case and carries no kind, yet it is still matched to cast-1.
        renewed.cdsId = "cds-7";
        assertTrue(manager.deviceFound(good, renewed));
        assertNull(registry.getServices("cast-1"));
        assertEquals(Arrays.asList(new ServiceDescription("screen")), registry.getServices("cast-2"));

        assertEquals(Arrays.asList("added open on peer", "lost open on peer", "lost local-only on peer",
                "added screen on cast-1", "lost screen on cast-1", "added screen on cast-2"), events);
    }

    @Test
    public void checkedDevicesThatRefuseConnectionsAreLost() throws Exception {
        Device peer = device("peer");
        // Port 0 picks a free port. Closing the socket at the end of this block leaves that port
        // refusing connections, so the inet route points at nothing.
        try (ServerSocket closed = new ServerSocket(0)) {
            peer.putRoute("inet", new InetRoute(InetAddress.getLoopbackAddress().getHostAddress(), closed.getLocalPort()));
        }
        manager.deviceFound(good, peer);
        manager.serviceAdded(good, new ServiceDescription("open"), peer);
        // Checking before start is refused.
        assertThrows(IllegalStateException.class, () -> manager.checkDevices(Arrays.asList(peer)));
        manager.start();
        // After start, the check cannot connect, so peer counts as lost: its service is reported
        // lost and its registry entry disappears.
        manager.checkDevices(Arrays.asList(peer));
        assertNull(registrar.deviceRegistry.getServices("peer"));
        assertEquals(Arrays.asList("added open on peer", "lost open on peer"), events);
    }

    static Device device(String uuid) {
        Device device = new Device();
        device.uuid = uuid;
        device.name = uuid;
        return device;
    }
}
