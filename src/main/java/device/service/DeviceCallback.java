/*
 * Pairs a device with a service description as a value that can key maps and sets, since equality
 * and hashing cover both fields. The copy constructor builds a new Device from the other's device
 * but keeps the same description object.
 */
package device.service;

import app.core.platform.model.Device;
import app.core.platform.model.ServiceDescription;

import java.util.Objects;

/**
 * A callback endpoint: a service on a device. Equal when device and service are.
 */
public class DeviceCallback {
    /**
     * The fields are public and mutable, and hashCode reads them, so changing one while the
     * callback is held in a hash set or map key makes it unfindable there.
     */
    public Device device;
    public ServiceDescription description;

    public DeviceCallback(Device device, ServiceDescription description) {
        this.device = device;
        this.description = description;
    }

    public DeviceCallback(DeviceCallback other) {
        // A null device stays null instead of reaching the Device constructor.
        this(other.device == null ? null : new Device(other.device), other.description);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceCallback && Objects.equals(device, ((DeviceCallback) o).device)
                && Objects.equals(description, ((DeviceCallback) o).description);
    }

    @Override
    public int hashCode() {
        return Objects.hash(device, description);
    }
}
