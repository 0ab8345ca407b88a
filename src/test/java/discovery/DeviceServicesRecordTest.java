/*
 * Checks how DeviceServicesRecord merges device reports from several explorers and how it filters
 * services. Explorers are put into the singleton ExplorerRegistry by the tests that need them and
 * removed in tearDown. Every report describes the same uuid with one inet route and one
 * capability. The tests cover the merged device, disabling an explorer, the snapshot and filtered
 * device, and which services the local and remote records list.
 */
package discovery;

import app.core.platform.model.Attributes;
import app.core.platform.model.Capability;
import app.core.platform.model.Device;
import app.core.platform.model.ExtendedInfo;
import app.core.platform.model.InetRoute;
import app.core.platform.model.ServiceDescription;
import app.core.platform.runtime.services.ExplorerRegistry;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DeviceServicesRecordTest {
    private final FakeExplorer mdns = new FakeExplorer("mdns", false);
    private final FakeExplorer tclocal = new FakeExplorer("tclocal", false);

    /**
     * ExplorerRegistry is shared by all tests, so every id a test may register is removed here.
     */
    @After
    public void tearDown() {
        ExplorerRegistry.getInstance().explorers.remove("mdns");
        ExplorerRegistry.getInstance().explorers.remove("tclocal");
        ExplorerRegistry.getInstance().explorers.remove("cloud");
    }

    @Test
    public void mergesTwoExplorersReportsAndPrefersMdns() {
        ExplorerRegistry.getInstance().explorers.put("mdns", mdns);
        ExplorerRegistry.getInstance().explorers.put("tclocal", tclocal);
        Device fromTclocal = report("Old name", 4000, "a", "1");
        Device fromMdns = report("New name", 5000, "b", "2");
        DeviceServicesRecord record = new DeviceServicesRecord(fromTclocal, null);
        // applyDevice returns true when the report changes the record.
        assertTrue(record.applyDevice(tclocal, fromTclocal));
        assertEquals(4000, record.getDevice(true).routes.get("inet").unsecuredPort);

        assertTrue(record.applyDevice(mdns, fromMdns));
        // The same report applied again changes nothing and returns false.
        assertFalse(record.applyDevice(mdns, fromMdns));
        Device merged = record.getDevice(true);
        assertEquals("New name", merged.name);
        assertEquals(5000, merged.routes.get("inet").unsecuredPort);
        Map<String, String> capabilities = new HashMap<>();
        capabilities.put("a", "1");
        capabilities.put("b", "2");
        // Capabilities are the union of both reports, a=1 and b=2, while the name and port come
        // from the mdns report.
        assertEquals(capabilities, merged.extendedInfo.capabilities.entries);

        // Disabling mdns also disables tclocal, whose route differs, so the record goes inactive.
        assertTrue(record.disableExplorer(mdns));
        assertNull(record.getDevice(true));
    }

    @Test
    public void snapshotAndFilteredDeviceOfAnInetReport() {
        Device report = report("Peer", 5000, "a", "1");
        DeviceServicesRecord record = new DeviceServicesRecord(report, null);
        // Here mdns is not in the registry, yet the snapshot still carries the reported route.
        record.applyDevice(mdns, report);
        assertEquals(5000, record.snapshot().routes.get("inet").unsecuredPort);

        // An explorer outside the priority order adds no route, so the device has none.
        FakeExplorer cloud = new FakeExplorer("cloud", false);
        ExplorerRegistry.getInstance().explorers.put("cloud", cloud);
        DeviceServicesRecord other = new DeviceServicesRecord(report, null);
        other.applyDevice(cloud, report);
        assertNull(other.getFilteredDevice().routes);
    }

    @Test
    public void localDeviceListsNeitherInternalNorRestrictedServices() {
        // Four services: one with no flags, one INTERNAL, one RESTRICTED, and the device manager
        // description.
        List<ServiceDescription> services = Arrays.asList(service("open", 0), service("internal", Capability.INTERNAL.flag),
                service("restricted", Capability.RESTRICTED.flag), WhisperLinkUtil.deviceManagerDescription());
        DeviceServicesRecord local = new DeviceServicesRecord(WhisperLinkUtil.getLocalDevice(true), null);
        DeviceServicesRecord remote = new DeviceServicesRecord(report("Peer", 4000, "a", "1"), null);
        remote.applyDevice(tclocal, report("Peer", 4000, "a", "1"));
        for (ServiceDescription service : services) {
            local.addService(service);
            remote.addService(service);
        }
        // The local record lists only "open": INTERNAL, RESTRICTED and the device manager
        // description are all left out, while the remote record keeps all four.
        assertEquals(Arrays.asList("open"), ids(local.getServices(true)));
        assertEquals(4, remote.getServices(true).size());
    }

    /**
     * uuid "peer" is fixed so that every report describes the same device.
     */
    private static Device report(String name, int port, String key, String value) {
        Device device = new Device();
        device.uuid = "peer";
        device.name = name;
        device.putRoute("inet", new InetRoute("127.0.0.1", port));
        device.extendedInfo = new ExtendedInfo();
        device.extendedInfo.capabilities = new Attributes();
        device.extendedInfo.capabilities.entries = new HashMap<>();
        device.extendedInfo.capabilities.entries.put(key, value);
        return device;
    }

    private static ServiceDescription service(String id, int flags) {
        ServiceDescription service = new ServiceDescription(id);
        service.flags = flags;
        return service;
    }

    private static List<String> ids(List<ServiceDescription> services) {
        List<String> ids = new ArrayList<>();
        for (ServiceDescription service : services) {
            ids.add(service.serviceId);
        }
        return ids;
    }
}
