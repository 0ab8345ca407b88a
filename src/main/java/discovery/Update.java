/*
 * Pairs a device with its name, which is taken once at construction, so renaming the device later
 * does not change name. A null device throws NullPointerException in the constructor.
 */
package discovery;

import app.core.platform.model.Device;

/**
 * This device's discovery record: the device, with its routes, that explorers announce.
 */
public class Update {
    public final String name;
    public final Device device;

    public Update(Device device) {
        this.device = device;
        this.name = device.name;
    }

    @Override
    public String toString() {
        return name + "(" + device.uuid + ")";
    }
}
