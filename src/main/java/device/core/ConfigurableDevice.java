package device.core;

import device.service.DeviceCallback;

/**
 * A device that holds a device callback and a name.
 */
public interface ConfigurableDevice extends Device {
    /**
     * Sets the device callback of this device.
     *
     * @param deviceObject
     *            the device callback
     */
    void setDevice(DeviceCallback deviceObject);

    /**
     * Gets the name of the device
     * @return the name of the device
     */
    String getName();

    /**
     * Gets the device callback of this device.
     */
    DeviceCallback getDevice();
}
