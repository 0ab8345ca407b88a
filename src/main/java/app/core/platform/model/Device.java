/*
 * Models a device record that can be copied, compared and sent through Thrift. write and read must
 * stay in step: both use struct id 1 and the same nine fields in the same order, with kind carried
 * as its enum ordinal. extendedInfo is not one of those fields, so it does not travel with the
 * struct.
 */
package app.core.platform.model;

import app.sdk.core.model.DeviceType;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * A device as discovery reports it: its identity, descriptive fields and routes keyed by channel
 * ("inet"). Two devices are equal when their uuids are.
 */
public class Device implements ThriftIO.Struct {
    public String uuid;
    public String name;
    public String label;
    public String tag;
    /**
     * A plain int that defaults to 0; read also turns a missing value into 0.
     */
    public int type;
    public String cdsId;
    public DeviceType.Kind kind;
    public ExtendedInfo extendedInfo;
    /**
     * May be null; routeCount and putRoute treat null as an empty map.
     */
    public Map<String, InetRoute> routes;
    public String extraInfo;

    public Device() {
    }

    /** A deep copy. */
    public Device(Device other) {
        uuid = other.uuid;
        name = other.name;
        label = other.label;
        tag = other.tag;
        type = other.type;
        cdsId = other.cdsId;
        kind = other.kind;
        // New ExtendedInfo and InetRoute objects are made through their copy constructors, null
        // values stay null, and the route map itself is a fresh HashMap.
        extendedInfo = other.extendedInfo == null ? null : new ExtendedInfo(other.extendedInfo);
        if (other.routes != null) {
            routes = new HashMap<>();
            for (Map.Entry<String, InetRoute> entry : other.routes.entrySet()) {
                routes.put(entry.getKey(), entry.getValue() == null ? null : new InetRoute(entry.getValue()));
            }
        }
        extraInfo = other.extraInfo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int routeCount() {
        return routes == null ? 0 : routes.size();
    }

    /**
     * Creates the map on first use; an existing entry for the same channel is replaced.
     */
    public void putRoute(String channel, InetRoute route) {
        if (routes == null) {
            routes = new HashMap<>();
        }
        routes.put(channel, route);
    }

    @Override
    public boolean equals(Object o) {
        // A null uuid makes equals return false for every argument, even the same object.
        return o instanceof Device && uuid != null && uuid.equals(((Device) o).uuid);
    }

    @Override
    public int hashCode() {
        return uuid == null ? 0 : uuid.hashCode();
    }

    @Override
    public void write(TProtocol out) throws TException {
        // kind is written as its ordinal, so reordering the DeviceType.Kind constants would change
        // what read decodes.
        ThriftIO.writeStruct(out, 1, uuid, name, label, tag, type, cdsId,
                kind == null ? null : kind.ordinal(), routes, extraInfo);
    }

    public static Device read(TProtocol in) throws TException {
        // The field types are listed in the same order in which write passes the values; the null
        // checks on f[4] and f[6] cover fields the reader leaves null.
        Object[] f = ThriftIO.readStruct(in, 1, ThriftIO.STRING, ThriftIO.STRING, ThriftIO.STRING, ThriftIO.STRING,
                ThriftIO.I32, ThriftIO.STRING, ThriftIO.I32, ThriftIO.mapOf(InetRoute::read), ThriftIO.STRING);
        Device device = new Device();
        device.uuid = (String) f[0];
        device.name = (String) f[1];
        device.label = (String) f[2];
        device.tag = (String) f[3];
        device.type = f[4] == null ? 0 : (Integer) f[4];
        device.cdsId = (String) f[5];
        // Ordinal 2 maps to the third Kind constant; an ordinal past the end throws
        // ArrayIndexOutOfBoundsException.
        device.kind = f[6] == null ? null : DeviceType.Kind.values()[(Integer) f[6]];
        @SuppressWarnings("unchecked")
        Map<String, InetRoute> routes = (Map<String, InetRoute>) f[7];
        // The decoded map is used directly, not copied.
        device.routes = routes;
        device.extraInfo = (String) f[8];
        return device;
    }
}
