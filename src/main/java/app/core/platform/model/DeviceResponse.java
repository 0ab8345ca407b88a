/*
 * Carries a device and its service list across Thrift as a two-field struct, with device as field
 * 1 and services as field 2. write and read mirror each other, and either field comes back null
 * when the sender left it out.
 */
package app.core.platform.model;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

import java.util.List;

/**
 * A device together with the services it offers, as exchanged between devices.
 */
public class DeviceResponse implements ThriftIO.Struct {
    public Device device;
    public List<ServiceDescription> services;

    public DeviceResponse(Device device, List<ServiceDescription> services) {
        this.device = device;
        this.services = services;
    }

    @Override
    public String toString() {
        return "DeviceResponse(" + (device == null ? null : device.uuid) + ", " + services + ")";
    }

    @Override
    public void write(TProtocol out) throws TException {
        ThriftIO.writeStruct(out, 1, device, services);
    }

    public static DeviceResponse read(TProtocol in) throws TException {
        Object[] f = ThriftIO.readStruct(in, 1, Device::read, ThriftIO.listOf(ServiceDescription::read));
        // The list reader yields an untyped List, hence the unchecked cast.
        @SuppressWarnings("unchecked")
        List<ServiceDescription> services = (List<ServiceDescription>) f[1];
        return new DeviceResponse((Device) f[0], services);
    }
}
