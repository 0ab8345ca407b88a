/*
 * Checks that DeviceCallbackRegistry keeps callbacks only for the interfaces it was built with,
 * and that it removes callbacks by a node id.
 */
package device.core;

import app.core.platform.model.Device;
import app.core.platform.model.ServiceDescription;
import device.service.DeviceCallback;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DeviceCallbackRegistryTest {
    @Test
    public void keepsCallbacksPerInterfaceAndRemovesThoseOfANode() {
        DeviceCallbackRegistry registry = new DeviceCallbackRegistry(new Class<?>[]{Runnable.class});
        DeviceCallback node = callback("node-1.player");
        DeviceCallback user = callback("user-7.ui");
        assertTrue(registry.addCallback(Runnable.class, node));
        assertTrue(registry.addCallback(Runnable.class, user));
        // A third callback, whose service description is null.
        assertTrue(registry.addCallback(Runnable.class, new DeviceCallback(new Device(), null)));
        // Comparable is not among the registry's interfaces, so the add is refused; a null
        // callback is refused likewise.
        assertFalse(registry.addCallback(Comparable.class, node));
        assertFalse(registry.addCallback(Runnable.class, null));
        assertEquals(3, registry.getCallbacks(Runnable.class).size());

        registry.removeCallbacks("node-1");
        // Removing "node-1" drops both node-1.player and the callback with a null description,
        // leaving only user-7.ui.
        assertEquals(Collections.singleton(user), registry.getCallbacks(Runnable.class));
        assertTrue(registry.getCallbacks(Comparable.class).isEmpty());
    }

    /**
     * Every callback shares the device uuid "peer" and differs only by service id.
     */
    private static DeviceCallback callback(String serviceId) {
        Device device = new Device();
        device.uuid = "peer";
        return new DeviceCallback(device, new ServiceDescription(serviceId));
    }
}
