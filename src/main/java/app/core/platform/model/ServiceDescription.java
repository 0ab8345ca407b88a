/*
 * Describes one hosted service as a four-field Thrift struct: the id is field 1, the three ints
 * are fields 2 to 4, and read turns missing ints into 0. Equality compares all four fields, while
 * the hash uses only the id, so equal descriptions always hash alike and variants of one id share
 * a bucket.
 */
package app.core.platform.model;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

import java.util.Objects;

/**
 * Describes a service a device offers. flags holds Capability bits; accessLevel 0 lets any device
 * use the service, 1 only the device that hosts it.
 */
public class ServiceDescription implements ThriftIO.Struct {
    public String serviceId;
    public int accessLevel;
    public int security;
    public int flags;

    public ServiceDescription() {
    }

    public ServiceDescription(String serviceId) {
        this.serviceId = serviceId;
    }

    /** True when every field is equal. */
    public boolean sameAs(ServiceDescription other) {
        return other != null && Objects.equals(serviceId, other.serviceId) && accessLevel == other.accessLevel
                && security == other.security && flags == other.flags;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceDescription && sameAs((ServiceDescription) o);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(serviceId);
    }

    @Override
    public String toString() {
        return serviceId;
    }

    @Override
    public void write(TProtocol out) throws TException {
        // The ints are boxed and never null, so all three are always written; only a null
        // serviceId is left out.
        ThriftIO.writeStruct(out, 1, serviceId, accessLevel, security, flags);
    }

    public static ServiceDescription read(TProtocol in) throws TException {
        Object[] f = ThriftIO.readStruct(in, 1, ThriftIO.STRING, ThriftIO.I32, ThriftIO.I32, ThriftIO.I32);
        ServiceDescription service = new ServiceDescription((String) f[0]);
        // An absent field reads as 0, matching the field's Java default.
        service.accessLevel = f[1] == null ? 0 : (Integer) f[1];
        service.security = f[2] == null ? 0 : (Integer) f[2];
        service.flags = f[3] == null ? 0 : (Integer) f[3];
        return service;
    }
}
