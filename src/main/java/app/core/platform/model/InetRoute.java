/*
 * Carries an address, a hardware address and two optional ports as a Thrift struct numbered from
 * 1. The hasPort flags, not a zero port, decide whether each port goes on the wire, and read sets
 * the flags back from what arrived.
 */
package app.core.platform.model;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

/**
 * A TCP route to a device. hasPort[0] tells whether unsecuredPort is set, hasPort[1] whether
 * securedPort is.
 */
public class InetRoute implements ThriftIO.Struct {
    public String ipv4;
    public String mac;
    public int unsecuredPort;
    public int securedPort;
    public boolean[] hasPort = new boolean[2];

    public InetRoute() {
    }

    public InetRoute(String ipv4, int unsecuredPort) {
        this.ipv4 = ipv4;
        this.unsecuredPort = unsecuredPort;
        hasPort[0] = true;
    }

    public InetRoute(InetRoute other) {
        ipv4 = other.ipv4;
        mac = other.mac;
        unsecuredPort = other.unsecuredPort;
        securedPort = other.securedPort;
        // Cloning keeps the copy's flags independent of the original's.
        hasPort = other.hasPort.clone();
    }

    @Override
    public void write(TProtocol out) throws TException {
        // A port whose flag is false becomes null and is skipped. For example, new InetRoute(ip,
        // 8080) writes only fields 1 and 3, since mac is null too.
        ThriftIO.writeStruct(out, 1, ipv4, mac, hasPort[0] ? unsecuredPort : null, hasPort[1] ? securedPort : null);
    }

    public static InetRoute read(TProtocol in) throws TException {
        Object[] f = ThriftIO.readStruct(in, 1, ThriftIO.STRING, ThriftIO.STRING, ThriftIO.I32, ThriftIO.I32);
        InetRoute route = new InetRoute();
        route.ipv4 = (String) f[0];
        route.mac = (String) f[1];
        route.hasPort[0] = f[2] != null;
        route.unsecuredPort = f[2] == null ? 0 : (Integer) f[2];
        route.hasPort[1] = f[3] != null;
        route.securedPort = f[3] == null ? 0 : (Integer) f[3];
        return route;
    }
}
