/*
 * Configurable device base that keeps the device callback in a public field set through setDevice
 * and reports no name.
 */
package device.core;

import device.service.DeviceCallback;
import app.core.platform.model.ServiceDescription;

public abstract class DeviceBase extends DefaultDevice implements ConfigurableDevice {
    public DeviceCallback device = null;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public ServiceDescription getDescription() {
        // Builds a fresh description on every call, with access level, security and flags all
        // zero.
        ServiceDescription description = new ServiceDescription();
        description.accessLevel = 0;
        description.security = 0;
        description.flags = 0;
        return description;
    }

    @Override
    public void setDevice(DeviceCallback device) {
        this.device = device;
    }

    @Override
    public DeviceCallback getDevice() {
        return device;
    }
}
